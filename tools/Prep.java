// Build step run by exec-maven-plugin (JDK only): unpacks the AAR dependencies, rewrites their
// resources so that Debian's aapt 1 accepts them, merges the manifests, runs aapt to generate R
// and the resources APK, and writes Robolectric's test_config.properties.
// Usage: java tools/Prep.java <basedir> <aars.txt>
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class Prep {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Shared output paths, assigned once at the start of main; unzipClasses reads classes, so the
     * helpers below only work after main has set these.
     */
    static Path base, target, aarDir, classes;

    /**
     * args[1] names a file holding one path list joined by File.pathSeparator; only entries ending
     * in ".aar" are used, in list order, and every other entry is ignored.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        aarDir = target.resolve("aar");
        classes = target.resolve("classes");
        // The unpack folder is wiped on each run, so files from an earlier run cannot survive
        // inside a reused "NNN-name" folder and be picked up as resources or assets.
        deleteTree(aarDir);
        Files.createDirectories(aarDir);
        Files.createDirectories(classes);
        String cp = Files.readString(Paths.get(args[1])).trim();
        List<Path> aars = new ArrayList<>();
        for (String p : cp.split(File.pathSeparator)) if (p.endsWith(".aar")) aars.add(Paths.get(p));

        Set<String> frameworkAttrs = frameworkAttrs();
        Set<String> compatAttrs = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<Path> manifests = new ArrayList<>();
        Path assets = aarDir.resolve("_assets");
        Files.createDirectories(assets);
        // The app's assets go in first and each AAR's assets are copied after them with
        // REPLACE_EXISTING. A later library file with the same relative path therefore overwrites
        // an earlier one, the app's included.
        copyTree(base.resolve("src/main/assets"), assets);
        int n = 0;
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // The three-digit index gives each AAR its own folder even when two files share a
            // name, and keeps the folders in list order. For example, the third entry "foo.aar"
            // unpacks to "002-foo".
            Path dir = aarDir.resolve(String.format("%03d-%s", n++, name));
            unzip(aar, dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzipClasses(jar);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                for (Path l : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzipClasses(l);
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // The res folder is rewritten in place before it is queued for aapt. compatAttrs
                // gathers the renamed attributes across every AAR.
                rewriteRes(res, frameworkAttrs, compatAttrs);
                resDirs.add(res);
            }
            copyTree(dir.resolve("assets"), assets);
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                manifests.add(manifest);
                Path rtxt = dir.resolve("R.txt");
                // A library package is passed as an extra package only if the AAR has a non-empty
                // R.txt and its manifest declares a package. Duplicates are skipped and first-seen
                // order is kept.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    String pkg = parse(manifest).getDocumentElement().getAttribute("package");
                    if (!pkg.isEmpty() && !packages.contains(pkg)) packages.add(pkg);
                }
            }
        }
        // All collected non-framework attributes are declared once here as "android_<name>" with a
        // broad format, matching the renames made in rewriteRes. The TreeSet makes the list sorted
        // and duplicate-free, so a non-framework attr "foo" yields <attr name="android_foo" .../>.
        Path compat = aarDir.resolve("_compat/res/values");
        Files.createDirectories(compat);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String a : compatAttrs)
            sb.append("  <attr name=\"android_").append(a)
              .append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
        Files.writeString(compat.resolve("compat_attrs.xml"), sb.append("</resources>\n").toString());

        Path merged = aarDir.resolve("AndroidManifest.xml");
        String appPackage = mergeManifests(base.resolve("src/main/AndroidManifest.xml"), manifests, merged);
        // The app's own package is removed so that it is not also listed among the extra packages.
        packages.remove(appPackage);

        Path gen = target.resolve("generated-sources/r");
        // The generated R folder is cleared, so R sources of packages no longer listed do not
        // remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--max-res-version", "29", "-M", merged.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-A", assets.toString()));
        Path appRes = base.resolve("src/main/res");
        // -S folders are passed in a fixed order: the app's res, then each AAR's res in list
        // order, then the compat folder. compat.getParent() is "_compat/res", the folder that
        // holds values/.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        cmd.addAll(List.of("-S", compat.getParent().toString()));
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before test_config.properties is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // These properties point Robolectric at the merged manifest, assets folder, resource APK
        // and app package produced above.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + merged + "\nandroid_merged_assets=" + assets
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /**
     * The whole aapt dump is read before waitFor, so the child never stalls on a full pipe. The
     * exit status is ignored: if the dump fails the set comes back small or empty, and rewriteRes
     * then renames every android: attr to android_.
     */
    static Set<String> frameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> out = new HashSet<>();
        Pattern pat = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = pat.matcher(line);
                if (m.find()) out.add(m.group(1));
            }
        }
        p.waitFor();
        return out;
    }

    /**
     * Turns a self-closing <id name="x"/> into <item type="id" name="x"/>.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * Group 1 holds the attributes before name, group 2 the android attribute name, and group 3
     * the attributes after it. Only the form name="android:..." matches. For example, <attr
     * format="dimension" name="android:foo"/> gives group 1 ' format="dimension"', group 2 "foo"
     * and an empty group 3.
     */
    static final Pattern ATTR = Pattern.compile("<attr((?:\\s+\\w+=\"[^\"]*\")*?)\\s+name=\"android:(\\w+)\"((?:\\s+\\w+=\"[^\"]*\")*)");
    /**
     * Captures a macro's name and its text body; a body that contains a tag does not match.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches a dimen whose value is digits and dots followed by "%". For example, <dimen
     * name="w">50%</dimen> becomes <item name="w" type="dimen" format="fraction">50%</item>.
     */
    static final Pattern FRACTION = Pattern.compile("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>");

    /**
     * Works in two passes over one AAR's res. The first pass rewrites each XML text and collects
     * macros from every values file. The second pass expands macros and writes every file back.
     * Because all definitions are gathered before any expansion, a layout can use a macro defined
     * in a file walked later. Macros never cross between AARs, since the map is local.
     */
    static void rewriteRes(Path res, Set<String> framework, Set<String> compat) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<Path, String> texts = new LinkedHashMap<>();
        for (Path f : files) {
            String t = Files.readString(f, StandardCharsets.UTF_8);
            // Any folder whose name starts with "values" counts, qualified ones such as
            // "values-v21" included.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                t = ID.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                Matcher m = ATTR.matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String attr = m.group(2);
                    // Format attributes are dropped and the rest are kept. In the example above, '
                    // format="dimension"' becomes empty, giving <attr name="android:foo"/> for a
                    // framework attr, or <attr name="android_foo"/> otherwise.
                    String rest = (m.group(1) + m.group(3)).replaceAll("\\s+format=\"[^\"]*\"", "");
                    String name = framework.contains(attr) ? "android:" + attr : "android_" + attr;
                    // Each renamed attr is recorded so that main declares it in compat_attrs.xml.
                    if (!framework.contains(attr)) compat.add(attr);
                    // quoteReplacement keeps a "$" or "\" inside attribute values from being read
                    // as a group reference.
                    m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"" + name + "\"" + rest));
                }
                m.appendTail(sb);
                t = sb.toString();
                Matcher mm = MACRO.matcher(t);
                while (mm.find()) macros.put(mm.group(1), mm.group(2));
                // Macro definitions are removed from values files once their bodies are stored.
                t = MACRO.matcher(t).replaceAll("");
                t = FRACTION.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            } else {
                // In non-values files, every "@id/ reference becomes "@+id/, so an id that is only
                // referenced is also declared.
                t = t.replace("\"@id/", "\"@+id/");
            }
            texts.put(f, t);
        }
        for (Map.Entry<Path, String> e : texts.entrySet()) {
            String t = e.getValue();
            // Runs up to five rounds, so a macro whose body names another macro resolves up to
            // five levels deep. Any "@macro/" still present after that is written out unchanged.
            for (int i = 0; i < 5 && t.contains("@macro/"); i++)
                for (Map.Entry<String, String> m : macros.entrySet()) t = t.replace("@macro/" + m.getKey(), m.getValue());
            Files.writeString(e.getKey(), t, StandardCharsets.UTF_8);
        }
    }

    /**
     * Starts from the app manifest and folds in each library manifest in order, after replacing
     * ${applicationId} with the app package. Only root uses-permission and permission elements and
     * the children of <application> are merged; other library elements are not copied. Returns the
     * app package.
     */
    static String mergeManifests(Path app, List<Path> libs, Path out) throws Exception {
        Document doc = parse(app);
        Element root = doc.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element application = first(root, "application");
        for (Path lib : libs) {
            String text = Files.readString(lib).replace("${applicationId}", pkg);
            Document ld = DocumentBuilderFactoryHolder.builder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            Element lr = ld.getDocumentElement();
            String lpkg = lr.getAttribute("package");
            for (Element e : children(lr)) {
                if (e.getTagName().equals("uses-permission") || e.getTagName().equals("permission")) merge(doc, root, e, lpkg);
                if (e.getTagName().equals("application")) for (Element c : children(e)) merge(doc, application, c, lpkg);
            }
        }
        // tools: attributes and declarations are removed only after merging, because merge reads
        // tools:node from the library elements.
        stripTools(root);
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter w = new StringWriter();
        tr.transform(new DOMSource(doc), new StreamResult(w));
        // The second replace covers placeholders in the app manifest itself, which were not
        // replaced on parse.
        Files.writeString(out, w.toString().replace("${applicationId}", pkg));
        return pkg;
    }

    /**
     * Resolves the name against the library package: with lpkg "a.b", ".X" becomes "a.b.X", and a
     * dotless "X" becomes "a.b.X" except on meta tags. A match needs the same tag and the resolved
     * name; if several match, the last one wins. On a match, only the child elements are merged
     * into it and the library element's own attributes are not. Nameless elements of one tag all
     * match each other.
     */
    static void merge(Document doc, Element parent, Element e, String lpkg) {
        String name = e.getAttributeNS(ANDROID, "name");
        if (name.startsWith(".")) name = lpkg + name;
        else if (!name.isEmpty() && !name.contains(".") && !e.getTagName().startsWith("meta")) name = lpkg + "." + name;
        Element existing = null;
        for (Element c : children(parent))
            if (c.getTagName().equals(e.getTagName()) && c.getAttributeNS(ANDROID, "name").equals(name)) existing = c;
        // tools:node="remove" deletes the matching element and adds nothing.
        if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) {
            if (existing != null) parent.removeChild(existing);
            return;
        }
        if (existing == null) {
            Element copy = (Element) doc.importNode(e, true);
            // The resolved name is written only when it is non-empty, so a nameless element does
            // not gain an empty android:name.
            if (!name.isEmpty()) copy.setAttributeNS(ANDROID, "android:name", name);
            parent.appendChild(copy);
        } else {
            for (Element c : children(e)) merge(doc, existing, c, lpkg);
        }
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing an attribute shrinks the live NamedNodeMap.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Node a = attrs.item(i);
            if (TOOLS.equals(a.getNamespaceURI()) || (TOOLS.equals(a.getNodeValue()) && a.getNodeName().startsWith("xmlns")))
                e.removeAttributeNode((Attr) a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    static class DocumentBuilderFactoryHolder {
        static DocumentBuilder builder() throws Exception {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getAttributeNS with ANDROID and TOOLS to find
            // anything.
            f.setNamespaceAware(true);
            return f.newDocumentBuilder();
        }
    }

    static Document parse(Path p) throws Exception { return DocumentBuilderFactoryHolder.builder().parse(p.toFile()); }

    static Element first(Element parent, String tag) {
        for (Element c : children(parent)) if (c.getTagName().equals(tag)) return c;
        // Fails the build when the app manifest has no <application>.
        throw new IllegalStateException("no <" + tag + ">");
    }

    /**
     * Returns a snapshot list of element children, so callers can append or remove children while
     * looping over it.
     */
    static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries that resolve outside the target folder are skipped. Directory entries
                // are skipped too, since file parents are created on demand.
                if (!out.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Module descriptors, multi-release copies, the jar manifest and signature files
                // are skipped, as each belongs to one jar and not to the shared folder.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions")
                        || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                Path out = classes.resolve(n).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source folder is a no-op, so an AAR without assets needs no check.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their parent folders, which must be empty
            // to be deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
