import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Makes the values XML of AARs (written by AGP for aapt2) acceptable to Debian's aapt (aapt1).
 * Run as a single-file program: java AarResFix.java [--readonly RESDIR]... RESDIR...
 * Directories come in priority order, highest first (the app's own res first, read only).
 * In place, in the writable directories only:
 *  - {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>} (aapt1 knows no id tag);
 *  - "@id/x" in layouts and other non-values XML becomes "@+id/x" (aapt1 rejects forward references);
 *  - {@code <dimen name="x">30%</dimen>} becomes {@code <item type="dimen" format="fraction">};
 *  - {@code <macro>} elements are removed and every {@code @macro/x} in that res dir replaced by the value;
 *  - an attr named twice in one declare-styleable is kept once ("has already been defined");
 *  - a framework attr (android:x) in a declare-styleable loses any format it was given;
 *  - an attr already defined (with a format or enum/flag values) by a higher-priority directory
 *    loses its definition here: a top-level one is dropped, one inside a declare-styleable keeps
 *    only its name ("already defined with incompatible format", e.g. support-compat 28 vs
 *    androidx.core).
 */
public class AarResFix {
  public static void main(String[] args) throws Exception {
    List<File> dirs = new ArrayList<>();
    List<Boolean> readOnly = new ArrayList<>();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("--readonly")) { dirs.add(new File(args[++i])); readOnly.add(true); }
      else { dirs.add(new File(args[i])); readOnly.add(false); }
    }
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(false);
    f.setCoalescing(false);
    DocumentBuilder b = f.newDocumentBuilder();
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");

    Map<String, File> defined = new HashMap<>();   // attr name -> res dir that defines it
    int changedFiles = 0;
    for (int d = 0; d < dirs.size(); d++) {
      File res = dirs.get(d);
      File[] valueDirs = res.listFiles(x -> x.isDirectory() && x.getName().startsWith("values"));
      if (valueDirs == null) continue;
      Map<String, File> definedHere = new LinkedHashMap<>();
      Map<String, String> macros = new HashMap<>();
      for (File vd : valueDirs) {
        File[] xmls = vd.listFiles(x -> x.getName().endsWith(".xml"));
        if (xmls == null) continue;
        for (File xml : xmls) {
          Document doc;
          try { doc = b.parse(xml); } catch (Exception e) { continue; }
          boolean changed = false;
          Element root = doc.getDocumentElement();
          for (Node n = root.getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n instanceof Element) {
              Element e = (Element) n;
              switch (e.getTagName()) {
                case "macro": {                                   // aapt2-only; expanded below
                  if (readOnly.get(d)) break;
                  macros.put(e.getAttribute("name"), e.getTextContent().trim());
                  root.removeChild(e);
                  changed = true;
                  break;
                }
                case "dimen": {                                   // aapt1: "Fraction types not allowed"
                  if (readOnly.get(d) || !e.getTextContent().trim().endsWith("%")) break;
                  Element item = doc.createElement("item");
                  item.setAttribute("name", e.getAttribute("name"));
                  item.setAttribute("type", "dimen");
                  item.setAttribute("format", "fraction");
                  while (e.getFirstChild() != null) item.appendChild(e.getFirstChild());
                  root.replaceChild(item, e);
                  changed = true;
                  break;
                }
                case "id": {
                  if (readOnly.get(d)) break;
                  Element item = doc.createElement("item");
                  item.setAttribute("type", "id");
                  item.setAttribute("name", e.getAttribute("name"));
                  while (e.getFirstChild() != null) item.appendChild(e.getFirstChild());
                  root.replaceChild(item, e);
                  changed = true;
                  break;
                }
                case "attr":
                  changed |= handleAttr(e, true, res, defined, definedHere, readOnly.get(d));
                  break;
                case "declare-styleable": {
                  Map<String, Element> seen = new HashMap<>();
                  for (Node c = e.getFirstChild(); c != null; ) {
                    Node cn = c.getNextSibling();
                    if (c instanceof Element && ((Element) c).getTagName().equals("attr")) {
                      Element a = (Element) c;
                      String name = a.getAttribute("name");
                      if (seen.containsKey(name) && !readOnly.get(d)) {
                        e.removeChild(a);
                        changed = true;
                      } else {
                        seen.put(name, a);
                        changed |= handleAttr(a, false, res, defined, definedHere, readOnly.get(d));
                      }
                    }
                    c = cn;
                  }
                  break;
                }
                default:
              }
            }
            n = next;
          }
          if (changed && !readOnly.get(d)) {
            t.transform(new DOMSource(doc), new StreamResult(xml));
            changedFiles++;
          }
        }
      }
      defined.putAll(definedHere);
      if (!macros.isEmpty()) changedFiles += expandMacros(res, macros);
      if (!readOnly.get(d)) changedFiles += plusIds(res);
    }
    System.out.println("AarResFix: rewrote " + changedFiles + " values files in " + dirs.size() + " res dirs");
  }

  /** Returns true if the element was changed. */
  static boolean handleAttr(Element a, boolean topLevel, File res, Map<String, File> defined,
      Map<String, File> definedHere, boolean readOnly) {
    String name = a.getAttribute("name");
    if (name.startsWith("android:")) {                         // a reference to a framework attr
      if (readOnly || !(a.hasAttribute("format") || hasElementChild(a))) return false;
      a.removeAttribute("format");                               // aapt1: "has already been defined"
      while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
      return true;
    }
    boolean isDefinition = topLevel || a.hasAttribute("format") || hasElementChild(a);
    if (!isDefinition) return false;
    if (defined.containsKey(name) && !readOnly) {             // defined by a higher-priority dir
      if (topLevel) {
        a.getParentNode().removeChild(a);
      } else {
        a.removeAttribute("format");
        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
      }
      return true;
    }
    definedHere.putIfAbsent(name, res);
    return false;
  }

  /** Replaces every @macro/name in the XML files of res by the macro's value (aapt1 has no macros). */
  static int expandMacros(File res, Map<String, String> macros) throws Exception {
    java.util.regex.Pattern ref = java.util.regex.Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    int n = 0;
    List<File> files = new ArrayList<>();
    try (java.util.stream.Stream<java.nio.file.Path> w = Files.walk(res.toPath())) {
      w.filter(x -> x.toString().endsWith(".xml")).forEach(x -> files.add(x.toFile()));
    }
    for (File f : files) {
      String text = Files.readString(f.toPath());
      if (!text.contains("@macro/")) continue;
      String out = text;
      for (int pass = 0; pass < 5 && out.contains("@macro/"); pass++) {   // a macro may name a macro
        java.util.regex.Matcher m = ref.matcher(out);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          String v = macros.get(m.group(1));
          if (v == null) throw new IllegalStateException(f + ": unknown macro " + m.group(1));
          m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(
              v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")));
        }
        m.appendTail(sb);
        out = sb.toString();
      }
      Files.writeString(f.toPath(), out);
      n++;
    }
    return n;
  }

  /** aapt1 rejects a forward reference "@id/x" in a layout (aapt2 accepts it): write "@+id/x". */
  static int plusIds(File res) throws Exception {
    int n = 0;
    File[] dirs = res.listFiles(x -> x.isDirectory() && !x.getName().startsWith("values"));
    if (dirs == null) return 0;
    for (File dir : dirs) {
      File[] xmls = dir.listFiles(x -> x.getName().endsWith(".xml"));
      if (xmls == null) continue;
      for (File f : xmls) {
        String text = Files.readString(f.toPath());
        String out = text.replace("=\"@id/", "=\"@+id/");
        if (!out.equals(text)) { Files.writeString(f.toPath(), out); n++; }
      }
    }
    return n;
  }

  static boolean hasElementChild(Element e) {
    NodeList l = e.getChildNodes();
    for (int i = 0; i < l.getLength(); i++) if (l.item(i) instanceof Element) return true;
    return false;
  }
}
