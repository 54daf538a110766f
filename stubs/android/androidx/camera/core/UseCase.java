// Stand-in for the old CameraX alpha API (androidx.camera.core 1.0.0-alpha, not served here; the served
// 1.5/1.6 lack it). The camera is a device: this one shows no live picture and takes a plain grey photo.
package androidx.camera.core;

public abstract class UseCase {
    boolean bound;
}
