import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the removed kotlin-android-extensions "synthetic" view accessors
 * ({@code import kotlinx.android.synthetic.main.<layout>.*}), generated from res/layout*.
 * For each layout L and each id X in it, writes into package kotlinx.android.synthetic.main.L
 * extension properties X on Activity, Dialog, android.app.Fragment and the support Fragment,
 * and into kotlinx.android.synthetic.main.L.view the same on View.
 *
 * Only the layouts that a source under SRC_DIR imports that way are generated (all when SRC_DIR is not given).
 *
 * usage: java KotlinSynthetic.java RES_DIR OUT_DIR R_PACKAGE [SRC_DIR]
 */
public class KotlinSynthetic {
    static final Pattern ID = Pattern.compile("@\\+?id/([A-Za-z0-9_]+)");

    public static void main(String[] args) throws Exception {
        Path res = Paths.get(args[0]), out = Paths.get(args[1]);
        String rPackage = args[2];
        Map<String, Map<String, String>> layouts = new TreeMap<>(); // layout -> id -> type
        if (Files.isDirectory(res)) {
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "layout*")) {
                for (Path dir : dirs) {
                    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.xml")) {
                        for (Path f : files) {
                            String name = f.getFileName().toString().replaceFirst("\\.xml$", "");
                            Map<String, String> ids = layouts.computeIfAbsent(name, k -> new TreeMap<>());
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            dbf.setNamespaceAware(true);
                            Document doc = dbf.newDocumentBuilder().parse(f.toFile());
                            collect(doc.getDocumentElement(), ids);
                        }
                    }
                }
            }
        }
        java.util.Set<String> used = null;
        if (args.length > 3) {
            used = new java.util.TreeSet<>();
            Pattern imp = Pattern.compile("import\\s+kotlinx\\.android\\.synthetic\\.main\\.(\\w+)");
            try (java.util.stream.Stream<Path> srcs = Files.walk(Paths.get(args[3]))) {
                for (Path p : (Iterable<Path>) srcs.filter(p -> p.toString().endsWith(".kt"))::iterator) {
                    Matcher m = imp.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                    while (m.find()) used.add(m.group(1));
                }
            }
        }
        int n = 0;
        for (Map.Entry<String, Map<String, String>> e : layouts.entrySet()) {
            if (e.getValue().isEmpty() || (used != null && !used.contains(e.getKey()))) continue;
            write(out, "kotlinx.android.synthetic.main." + e.getKey(), rPackage, e.getValue(), false);
            write(out, "kotlinx.android.synthetic.main." + e.getKey() + ".view", rPackage, e.getValue(), true);
            n++;
        }
        System.out.println("[synthetic] " + n + " layouts -> " + out);
    }

    static void collect(Element el, Map<String, String> ids) {
        String idAttr = el.getAttributeNS("http://schemas.android.com/apk/res/android", "id");
        Matcher m = ID.matcher(idAttr == null ? "" : idAttr);
        if (m.matches()) {
            String type = typeOf(el);
            if (type != null) ids.merge(m.group(1), type, (a, b) -> a.equals(b) ? a : "android.view.View");
        }
        NodeList kids = el.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node k = kids.item(i);
            if (k instanceof Element) collect((Element) k, ids);
        }
    }

    static String typeOf(Element el) {
        String tag = el.getTagName();
        switch (tag) {
            case "include": case "merge": return "android.view.View";
            case "fragment": case "requestFocus": case "tag": return null;
            case "view": { String c = el.getAttribute("class"); return c.isEmpty() ? "android.view.View" : c; }
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return tag.contains(".") ? tag : "android.widget." + tag;
        }
    }

    static void write(Path out, String pkg, String rPackage, Map<String, String> ids, boolean view) throws IOException {
        Path dir = out.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        try (Writer w = Files.newBufferedWriter(dir.resolve("Synthetic.kt"), StandardCharsets.UTF_8)) {
            w.write("// generated by scripts/KotlinSynthetic.java from res/layout*: do not edit\n");
            w.write("@file:Suppress(\"unused\", \"DEPRECATION\", \"NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS\")\n");
            w.write("package " + pkg + "\n\n");
            for (Map.Entry<String, String> e : ids.entrySet()) {
                String id = e.getKey(), t = e.getValue(), r = rPackage + ".R.id." + id;
                if (view) {
                    w.write("inline val android.view.View." + id + ": " + t + " get() = findViewById<" + t + ">(" + r + ")\n");
                } else {
                    w.write("inline val android.app.Activity." + id + ": " + t + " get() = findViewById<" + t + ">(" + r + ")\n");
                    w.write("inline val android.app.Dialog." + id + ": " + t + " get() = findViewById<" + t + ">(" + r + ")\n");
                    w.write("inline val android.app.Fragment." + id + ": " + t + " get() = view!!.findViewById<" + t + ">(" + r + ")\n");
                    w.write("inline val android.support.v4.app.Fragment." + id + ": " + t + " get() = view!!.findViewById<" + t + ">(" + r + ")\n");
                }
            }
        }
    }
}
