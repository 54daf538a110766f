// Stand-in for the old CameraX alpha API (androidx.camera.core 1.0.0-alpha, not served here; the served
// 1.5/1.6 lack it). The camera is a device: this one shows no live picture and takes a plain grey photo.
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class CameraX {
    private static final List<UseCase> BOUND = new ArrayList<>();

    public enum LensFacing { FRONT, BACK }

    public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            useCase.bound = true;
            BOUND.add(useCase);
            if (useCase instanceof Preview) ((Preview) useCase).start();
        }
    }

    public static void unbindAll() {
        for (UseCase useCase : BOUND) useCase.bound = false;
        BOUND.clear();
    }
}
