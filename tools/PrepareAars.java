import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by maven-antrun's java task): makes the AARs that Maven copied usable by javac,
 * kotlinc, aapt v1 and Robolectric.
 *
 * args: aarDir unpackDir classesDir aaptArgsFile
 * - an AAR whose classes still name android.support.* is run through Jetifier first;
 * - each AAR is unzipped into unpackDir/NAME, and its classes.jar and libs/*.jar go into classesDir;
 * - its res/ is mended for aapt v1 and named in aaptArgsFile (-S dirs, --extra-packages).
 */
public class PrepareAars {
    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path aarDir = Path.of(args[0]);
        Path unpackDir = Path.of(args[1]);
        Path classesDir = Path.of(args[2]);
        Path aaptArgs = Path.of(args[3]);
        Files.createDirectories(unpackDir);
        Files.createDirectories(classesDir);
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(aarDir)) {
            try (Stream<Path> s = Files.list(aarDir)) {
                s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        StringBuilder resDirs = new StringBuilder();
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dest = unpackDir.resolve(name);
            Path done = dest.resolve(".done");
            if (!Files.exists(done)) {
                deleteTree(dest);
                Path source = aar;
                if (namesSupportLibrary(aar)) {
                    Path jetified = unpackDir.resolve("jetified-" + name + ".aar");
                    Processor processor = Processor.Companion.createProcessor3(
                            ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                    processor.transform2(Collections.singleton(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
                    source = jetified;
                }
                unzip(Files.newInputStream(source), dest);
                mendResources(dest.resolve("res"));
                Files.writeString(done, "");
            }
            unzipJar(dest.resolve("classes.jar"), classesDir);
            Path libs = dest.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path jar : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar")).sorted()::iterator) {
                        unzipJar(jar, classesDir);
                    }
                }
            }
            Path manifest = dest.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
            Path res = dest.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                resDirs.append(" -S ").append(res);
            }
        }
        packages.remove("edu.lanmerex.uniteapp");
        String extra = packages.isEmpty() ? "" : " --extra-packages " + String.join(":", packages);
        Files.writeString(aaptArgs, (resDirs + extra).trim());
    }

    private static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** True when a non-androidx AAR's classes refer to the old support library, which Jetifier rewrites. */
    private static boolean namesSupportLibrary(Path aar) throws IOException {
        byte[] needle = "android/support/".getBytes(StandardCharsets.US_ASCII);
        boolean androidx = false, support = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("AndroidManifest.xml")) {
                    androidx = new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("package=\"androidx.");
                } else if (e.getName().equals("classes.jar")) {
                    ZipInputStream jar = new ZipInputStream(zip);
                    for (ZipEntry c; !support && (c = jar.getNextEntry()) != null; ) {
                        support = c.getName().endsWith(".class") && contains(jar.readAllBytes(), needle);
                    }
                }
            }
        }
        return support && !androidx;
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= data.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    /** aapt v1 rejects &lt;id name&gt; tags, forward @id/ references and redefined android: attr formats. */
    private static void mendResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path f : files) {
            String text = Files.readString(f);
            String dir = f.getParent().getFileName().toString();
            String mended = text;
            if (dir.startsWith("values")) {
                mended = mended.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            } else {
                mended = mended.replaceAll("\"@id/", "\"@+id/");
            }
            if (!mended.equals(text)) Files.writeString(f, mended);
        }
    }

    private static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void unzipJar(Path jar, Path classesDir) throws IOException {
        if (!Files.exists(jar)) return;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("module-info.class")
                        || (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")
                        && !n.endsWith(".kotlin_module"))) continue;
                Path out = classesDir.resolve(n).normalize();
                if (!out.startsWith(classesDir) || Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Collections.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
