/*
 * Prepares an Android build: it can stage a filtered copy of the source tree, then it unpacks the
 * main and test-only AARs into work directories, merges their class files into the class output
 * directories, and runs aapt to generate R classes and a resource package. main parses the
 * key=value arguments into one map that every later step reads. Staging runs first, then unpackAll
 * for the main AARs, then for the test AARs, which are filtered against the main directory. The
 * res directory and manifest package of each main library then feed the aapt command line.
 * Unpacking is incremental: stamp files in each work directory and under META-INF/aar-classes in
 * the classes directory let a later run skip any AAR that is not newer than its stamp.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build helper run by Maven (exec-maven-plugin, java source-launcher mode, no compilation step).
 *
 * <pre>
 *   aars        dir with the main AARs (copied there by maven-dependency-plugin:copy-dependencies)
 *   testAars    dir with the test-only AARs (may be missing)
 *   work        where each AAR is unpacked (work/NAME/{classes.jar,res,AndroidManifest.xml,...})
 *   classes     target/classes: the classes of every main AAR go here (so they are on the
 *               compile and test class path of kotlinc, javac and surefire)
 *   testClasses target/test-classes: the classes of the test AARs (androidx.test:monitor ...)
 *   manifest, res, assets, frameworkRes, genDir, apk, aapt   for the aapt run
 *   src, staged, excluded   the staging list: every file of src except those named in the
 *               excluded file (one path relative to src a line, # comments) is copied to staged,
 *               which is what kotlinc and javac compile
 * </pre>
 */
public final class AndroidPrep {

    /**
     * A repeated key keeps its last value, and a missing required key passes null to Path.of,
     * which throws a NullPointerException.
     */
    public static void main(String[] argv) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (String s : argv) {
            // Only the first '=' splits, so "src=a=b" gives eq 3, key "src" and value "a=b".
            int eq = s.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + s);
            a.put(s.substring(0, eq), s.substring(eq + 1));
        }
        // Staging happens only when "staged" is given, and then "src" and "excluded" must be given
        // too.
        if (a.containsKey("staged")) stage(Path.of(a.get("src")), Path.of(a.get("staged")), Path.of(a.get("excluded")));
        Path work = Path.of(a.get("work"));
        Path mainDir = Path.of(a.get("aars"));
        // A null skip directory takes every AAR in aars; the returned work directories come in
        // sorted order, which fixes the order of the library -S arguments below.
        List<Path> mainAars = unpackAll(mainDir, null, work.resolve("main"), Path.of(a.get("classes")));
        // The test AARs unpack under work/test, apart from the main ones, and their work
        // directories are not passed to aapt.
        if (a.containsKey("testAars")) {
            // the test copy holds every AAR; keep only the test-only ones (androidx.test:monitor ...)
            unpackAll(Path.of(a.get("testAars")), mainDir, work.resolve("test"), Path.of(a.get("testClasses")));
        }

        // library res dirs and packages
        List<String> resArgs = new ArrayList<>();
        // The set drops duplicate packages but keeps first-seen order, so the --extra-packages
        // value is the same from run to run.
        Set<String> packages = new LinkedHashSet<>();
        // A library whose package equals the app's is skipped, because aapt already generates R
        // for the package named in the -M manifest.
        String appPackage = manifestPackage(Path.of(a.get("manifest")));
        for (Path lib : mainAars) {
            Path res = lib.resolve("res");
            // A res directory that holds only empty subdirectories counts as empty, and its
            // library's package is then not added either.
            if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
            resArgs.add("-S");
            resArgs.add(res.toString());
            // manifestPackage gives null for a missing manifest or a manifest without a package
            // attribute.
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            if (pkg != null && !pkg.equals(appPackage)) packages.add(pkg);
        }

        Path genDir = Path.of(a.get("genDir"));
        Path apk = Path.of(a.get("apk"));
        Files.createDirectories(genDir);
        Files.createDirectories(apk.getParent());

        List<String> cmd = new ArrayList<>(Arrays.asList(
                a.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", a.get("manifest"),
                "-I", a.get("frameworkRes"),
                "-S", a.get("res")));
        cmd.addAll(resArgs);
        String assets = a.get("assets");
        if (assets != null && Files.isDirectory(Path.of(assets))) {
            cmd.add("-A");
            cmd.add(assets);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Packages androidx.core and androidx.appcompat become
            // "androidx.core:androidx.appcompat", in first-seen order.
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(Arrays.asList("-J", genDir.toString(), "-F", apk.toString()));
        System.out.println("[android-prep] " + mainAars.size() + " AARs, " + packages.size()
                + " library R packages");
        if (Boolean.parseBoolean(a.getOrDefault("verbose", "false"))) {
            System.out.println("[android-prep] " + String.join(" ", cmd));
        }
        // inheritIO sends aapt's output straight to this process's console, and waitFor blocks
        // until aapt exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[android-prep] aapt failed (exit " + rc + "): " + String.join(" ", cmd));
            // Exiting with aapt's own code makes the Maven run fail with that same code.
            System.exit(rc);
        }
    }

    /** Copies src to staged, leaving out the files the excluded list names. */
    private static void stage(Path src, Path staged, Path excluded) throws IOException {
        Set<String> skip = new LinkedHashSet<>();
        for (String line : Files.readAllLines(excluded)) {
            // Everything from the first '#' on is dropped, so "a/B.kt # why" becomes "a/B.kt";
            // entries must be relative to src and use forward slashes.
            line = line.replaceFirst("#.*", "").trim();
            if (!line.isEmpty()) skip.add(line);
        }
        // Clearing staged first keeps files that were removed from src, or newly excluded, from
        // lingering after an earlier run.
        deleteTree(staged);
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(Files::isRegularFile).toList();
        }
        for (Path f : files) {
            // Backslashes become forward slashes, so one excluded list matches on Windows as well.
            String rel = src.relativize(f).toString().replace('\\', '/');
            // remove rather than contains takes each matched entry out, so whatever is left at the
            // end names a path found nowhere in src.
            if (skip.remove(rel)) continue;
            Path target = staged.resolve(rel);
            Files.createDirectories(target.getParent());
            Files.copy(f, target, StandardCopyOption.COPY_ATTRIBUTES);
        }
        // A stale or mistyped entry fails the build only after all copying is done, and the
        // message lists the unmatched paths.
        if (!skip.isEmpty()) throw new IOException("excluded but not found: " + skip);
    }

    /** Unpacks every *.aar of {@code from} into {@code to/NAME}, and its classes into {@code classes}. */
    private static List<Path> unpackAll(Path from, Path skipIfIn, Path to, Path classes) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing directory yields an empty list, so an absent testAars directory does no harm.
        if (!Files.isDirectory(from)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.list(from)) {
            // The skip filter compares file names only: an AAR named the same in skipIfIn is
            // dropped, even if its contents differ.
            aars = s.filter(f -> f.getFileName().toString().endsWith(".aar"))
                    .filter(f -> skipIfIn == null || !Files.exists(skipIfIn.resolve(f.getFileName())))
                    .sorted().toList();
        }
        Files.createDirectories(classes);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = to.resolve(name);
            Path stamp = dir.resolve(".unpacked");
            Path classesStamp = classes.resolve("META-INF/aar-classes/" + name);
            // The AAR counts as fresh when the stamp's time is at least the AAR's. The stamp is
            // written only after unzip finishes, so an interrupted unpack leaves no stamp and is
            // redone.
            boolean fresh = Files.exists(stamp)
                    && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0;
            if (!fresh) {
                deleteTree(dir);
                unzip(aar, dir);
                Files.writeString(stamp, "");
            }
            // Classes are extracted again when the AAR was re-unpacked, or when the classes stamp
            // is gone, as after the classes directory was cleared while work was kept.
            if (!fresh || !Files.exists(classesStamp)) {
                // classes.jar plus any libs/*.jar bundled in the AAR
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                // All jars extract into one shared directory, and a later jar overwrites
                // same-named files from an earlier one, so libs jars in sorted order win over
                // classes.jar.
                for (Path jar : jars) unzipClasses(jar, classes);
                Files.createDirectories(classesStamp.getParent());
                Files.writeString(classesStamp, "");
            }
            out.add(dir);
        }
        return out;
    }

    private static void unzip(Path zip, Path dest) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                // Each entry is normalized and checked against dest, so a name such as "../x" that
                // resolves outside dest aborts the unpack.
                Path target = dest.resolve(e.getName()).normalize();
                if (!target.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zf.getInputStream(e)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void unzipClasses(Path jar, Path dest) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // Because && binds tighter than ||, this skips directories and every META-INF
                // entry except *.kotlin_module files.
                if (e.isDirectory() || n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) continue; // Kotlin finds top-level functions through it
                Path target = dest.resolve(n).normalize();
                if (!target.startsWith(dest)) throw new IOException("bad entry " + n);
                Files.createDirectories(target.getParent());
                // Copying from zin reads only the current entry's bytes, up to the next entry.
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * getAttribute returns "" when package is absent, which becomes null here.
     */
    private static String manifestPackage(Path manifest) throws Exception {
        if (!Files.exists(manifest)) return null;
        var dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        String pkg = dbf.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement().getAttribute("package");
        return pkg.isEmpty() ? null : pkg;
    }

    /**
     * The walk includes dir itself and every subdirectory, so a tree made only of directories
     * counts as empty.
     */
    private static boolean isEmptyDir(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.noneMatch(Files::isRegularFile);
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorting deepest paths first deletes every file and child before its parent; the
            // lambda cannot throw a checked exception, so failures surface as
            // UncheckedIOException.
            s.sorted((x, y) -> y.getNameCount() - x.getNameCount()).forEach(f -> {
                try {
                    Files.delete(f);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
