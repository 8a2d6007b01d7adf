// Build step run by Maven (exec-maven-plugin, `java scripts/AndroidRes.java ...`, JDK 11+ single-file mode).
// 1. unpacks every AAR copied by maven-dependency-plugin: classes.jar (+ libs/*.jar) into the
//    classes directory (so javac, kotlinc and surefire see them), res/ + AndroidManifest.xml + R.txt into a work dir;
// 2. rewrites the AAR resources so that Debian's aapt 10 (API 29 framework-res.apk) accepts them
//    (aapt2-only syntax and API>29 framework symbols);
// 3. runs `aapt package` over app res + all AAR res, writing R.java for the app and every library
//    package (--extra-packages) and the binary resources .ap_ file used by Robolectric.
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

/**
 * Holds all run state in static fields shared by the steps of main, so the steps must run in order
 * within one process. The steps are: unpack, read framework symbols, collect macros, rewrite
 * resources, run aapt, then optionally write library R classes.
 */
public class AndroidRes {
  /**
   * Namespace URI of android:X attributes; cleanElement drops an attribute in this namespace when
   * the framework does not list it as public.
   */
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  /**
   * Namespace of the inline <aapt:attr> children that cleanElement moves out into separate
   * resource files.
   */
  static final String AAPT_NS = "http://schemas.android.com/aapt";
  /**
   * Format list given to each android_X attr, so that any value type a style or layout supplies
   * for it is accepted.
   */
  static final String ANY_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction";
  static final String PLACEHOLDER_COLOR = "#ff808080";

  /**
   * Filled only by loadFramework and read only through fwHas; a type with no public names has no
   * entry.
   */
  static Map<String, Set<String>> fw = new HashMap<>();   // public framework symbols: type -> names
  /**
   * Maps a macro name to its trimmed body. It is collected from every library before any file is
   * rewritten, so a macro defined in one library can be inlined in another. A later definition of
   * the same name overwrites an earlier one.
   */
  static Map<String, String> macros = new LinkedHashMap<>();
  /**
   * Filled by sanitizeValues when a declare-styleable names an android attr missing from fw; the
   * TreeSet makes the generated definitions file come out sorted.
   */
  static Set<String> definedShadowAttrs = new TreeSet<>(); // android_X attrs we introduced
  /**
   * Rewrite kind mapped to its count, added to through bump and printed once at the end of main.
   */
  static Map<String, Integer> stats = new TreeMap<>();
  /**
   * Every path extracted from a jar across all AARs, test ones included. A repeated non-class path
   * is skipped and counted, while a repeated .class path is copied again, so the last jar wins.
   */
  static Set<Path> written = new HashSet<>();

  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    // Reads arguments as "--key value" pairs and strips one leading "--"; an odd trailing argument
    // is ignored and a repeated key keeps its last value. For example, "--work /w --gen /g" gives
    // {work=/w, gen=/g}.
    for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    long t0 = System.currentTimeMillis();
    // Independent of the resource steps; when --src is given, --pending and --src-out must also be
    // given.
    if (o.containsKey("src")) copySources(Paths.get(o.get("src")), Paths.get(o.get("pending")), Paths.get(o.get("src-out")));
    String aapt = o.getOrDefault("aapt", "aapt");
    Path fwApk = Paths.get(o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
    Path work = Paths.get(o.get("work"));
    Path gen = Paths.get(o.get("gen"));
    Path apk = Paths.get(o.get("apk"));
    // Clearing work and gen each run means no unpacked file, rewritten resource or R.java from an
    // earlier AAR set survives; the apk's directory is only created, never cleared.
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());

    // 1. unpack
    List<Path> libs = new ArrayList<>();
    // list() returns the AARs sorted, which fixes the library order used for -S, --extra-packages
    // and the choice of the first library below.
    for (Path aar : list(Paths.get(o.get("aars")), ".aar"))
      libs.add(unpack(aar, work, Paths.get(o.get("classes")), true));
    // Test AARs are unpacked with withRes false, so they add only classes to test-classes; their
    // directories are not added to libs and never reach sanitizing or aapt.
    if (o.containsKey("test-aars") && Files.isDirectory(Paths.get(o.get("test-aars"))))
      for (Path aar : list(Paths.get(o.get("test-aars")), ".aar"))
        unpack(aar, work.resolve("test"), Paths.get(o.get("test-classes")), false);
    long t1 = System.currentTimeMillis();

    // 2. sanitize
    loadFramework(aapt, fwApk);
    // All macros are collected before any file is rewritten, because sanitizeValues deletes the
    // <macro> definitions from the file it rewrites.
    for (Path lib : libs) collectMacros(lib.resolve("res"));
    for (Path lib : libs) sanitizeResDir(lib.resolve("res"));
    if (!definedShadowAttrs.isEmpty()) {
      // one definition of every android_X stand-in attr, in the first library's res
      Path first = libs.stream().filter(l -> Files.isDirectory(l.resolve("res"))).findFirst().get();
      Path f = first.resolve("res/values/zz_aapt10_shadow_attrs.xml");
      Files.createDirectories(f.getParent());
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      // Each shadow attr is defined once with every format, matching the <attr name="android_X"/>
      // references that sanitizeValues wrote into styleables.
      for (String a : definedShadowAttrs) sb.append("  <attr name=\"").append(a).append("\" format=\"").append(ANY_FORMAT).append("\"/>\n");
      Files.writeString(f, sb.append("</resources>\n").toString());
    }
    long t2 = System.currentTimeMillis();

    // 3. aapt
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", o.get("manifest"), "-I", fwApk.toString(), "-J", gen.toString(), "-F", apk.toString()));
    // When --symbols is given, aapt also writes the app's R.txt there, which writeLibraryRClasses
    // reads after a successful run.
    if (o.containsKey("symbols")) { Files.createDirectories(Paths.get(o.get("symbols"))); cmd.addAll(List.of("--output-text-symbols", o.get("symbols"))); }
    // The app's res directory is passed before every library res directory.
    cmd.addAll(List.of("-S", o.get("res")));
    // A LinkedHashSet drops a package declared by two libraries while keeping library order for
    // --extra-packages.
    Set<String> pkgs = new LinkedHashSet<>();
    List<Path> assets = new ArrayList<>();
    if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) assets.add(Paths.get(o.get("assets")));
    for (Path lib : libs) {
      if (Files.isDirectory(lib.resolve("res"))) cmd.addAll(List.of("-S", lib.resolve("res").toString()));
      if (Files.isDirectory(lib.resolve("assets"))) assets.add(lib.resolve("assets"));
      String p = manifestPackage(lib.resolve("AndroidManifest.xml"));
      // A library needs an R package only if it has resources or a non-empty R.txt; without a
      // manifest package attribute it is skipped.
      boolean hasR = Files.isDirectory(lib.resolve("res")) ||
          (Files.exists(lib.resolve("R.txt")) && Files.size(lib.resolve("R.txt")) > 0);
      if (p != null && hasR) pkgs.add(p);
    }
    for (Path a : assets) cmd.addAll(List.of("-A", a.toString()));
    boolean extraPackages = Boolean.parseBoolean(o.getOrDefault("extra-packages", "false"));
    // There are two modes. If the option is true and packages exist, aapt writes each library's
    // R.java itself. Otherwise --symbols is mandatory, so the library R classes can be written
    // from the app R.txt after aapt finishes.
    if (extraPackages && !pkgs.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", pkgs)));
    else if (!o.containsKey("symbols")) throw new IllegalArgumentException("--symbols <dir> is required unless --extra-packages true");
    Path cmdFile = apk.getParent().resolve("aapt-command.txt");
    // Each argument goes on its own shell continuation line, so the failing command can be rerun
    // by hand.
    Files.writeString(cmdFile, String.join(" \\\n  ", cmd) + "\n");
    // Stderr is merged into stdout, and the output is read to the end before waitFor, so a full
    // pipe cannot stall aapt; the text is printed only on failure.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    long t3 = System.currentTimeMillis();
    if (rc != 0) {
      System.err.println(out);
      System.err.println("aapt failed (" + rc + "); command in " + cmdFile);
      System.exit(rc);
    }
    int rClasses = 0;
    // Runs only in --symbols mode, because with --extra-packages aapt has already written the
    // library R classes into gen.
    if (!extraPackages) rClasses = writeLibraryRClasses(Paths.get(o.get("symbols"), "R.txt"), libs, gen);
    long t4 = System.currentTimeMillis();
    System.out.printf("[AndroidRes] %d AARs, %d library R classes; unpack %d ms, sanitize %d ms, aapt %d ms, R %d ms; rewrites %s%n",
        libs.size(), rClasses, t1 - t0, t2 - t1, t3 - t2, t4 - t3, stats);
  }

  // ---------------------------------------------------------------- sources minus the pending list
  /** Mirrors src into out, leaving out each file named (path from the project root, or from src) in the pending list. */
  static void copySources(Path src, Path pendingList, Path out) throws IOException {
    // Holds paths relative to src. Lines are trimmed, and blank lines and lines starting with #
    // are skipped. A path beginning with src's components is made relative, so with src
    // "src/main/java" both "src/main/java/a/B.java" and "a/B.java" give "a/B.java".
    Set<Path> pending = new HashSet<>();
    if (Files.exists(pendingList))
      for (String l : Files.readAllLines(pendingList)) {
        l = l.trim();
        if (l.isEmpty() || l.startsWith("#")) continue;
        Path rel = Paths.get(l);
        pending.add(rel.startsWith(src) ? src.relativize(rel) : rel);
      }
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path rel = src.relativize(f);
        if (pending.contains(rel)) continue;
        Path t = out.resolve(rel);
        keep.add(t);
        // An identical target (mismatch returns -1) is not rewritten, so unchanged files keep
        // their timestamps.
        if (Files.exists(t) && Files.mismatch(f, t) == -1) continue;
        Files.createDirectories(t.getParent());
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Deletes every file under out that this run did not produce, including ones newly added to
    // the pending list; empty directories are left in place.
    if (Files.isDirectory(out))
      try (Stream<Path> s = Files.walk(out)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!keep.contains(f)) Files.delete(f);
      }
    System.out.printf("[AndroidRes] sources: %d files, %d pending%n", keep.size(), pending.size());
  }

  // ---------------------------------------------------------------- library R classes
  /**
   * Like AGP: each library gets a package.R whose fields are exactly the symbols of the library's own R.txt,
   * with the final ids aapt assigned to the app (app R.txt). Fields are non-final (library bytecode reads them).
   */
  static int writeLibraryRClasses(Path appRTxt, List<Path> libs, Path gen) throws IOException {
    // The limit of 4 in split keeps the value whole even when it contains spaces. So "int string
    // app_name 0x7f0e001b" maps "string app_name" to "0x7f0e001b", and an int[] styleable keeps
    // its whole "{ ... }" list.
    Map<String, String> values = new HashMap<>(); // "type name" -> value text
    for (String l : Files.readAllLines(appRTxt)) {
      String[] f = l.split(" ", 4);
      if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
    }
    int n = 0;
    // When two libraries declare the same package, the later one's R.java overwrites the earlier
    // at the same path, after the warning.
    Map<String, Path> seen = new HashMap<>();
    for (Path lib : libs) {
      Path rtxt = lib.resolve("R.txt");
      String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
      if (pkg == null || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      if (seen.containsKey(pkg)) { System.out.println("[AndroidRes] WARNING: package " + pkg + " in " + lib + " and " + seen.get(pkg)); }
      seen.put(pkg, lib);
      // A TreeMap gives nested classes in type order, while fields keep the line order of the
      // library's own R.txt.
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String l : Files.readAllLines(rtxt)) {
        String[] f = l.split(" ", 4);
        if (f.length < 4) continue;
        String v = values.get(f[1] + " " + f[2]);
        // A library symbol absent from the app R.txt still gets a field (0, or an empty array for
        // int[]), so library bytecode that reads it still finds it.
        if (v == null) { bump("lib-R-symbol-missing-in-app(" + f[1] + ")"); v = f[0].equals("int[]") ? "{ }" : "0"; }
        byType.computeIfAbsent(f[1], k -> new StringBuilder())
            .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
      }
      StringBuilder src = new StringBuilder("/* generated from ").append(lib.getFileName()).append("/R.txt */\npackage ")
          .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, StringBuilder> e : byType.entrySet())
        src.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
            .append("() {}\n").append(e.getValue()).append("  }\n");
      // For example, package a.b gives gen/a/b/R.java; n counts every file written, including one
      // that overwrote a duplicate package.
      Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, src.append("}\n").toString());
      n++;
    }
    return n;
  }

  // ---------------------------------------------------------------- unpack
  static Path unpack(Path aar, Path work, Path classes, boolean withRes) throws IOException {
    // The work subdirectory is named after the AAR file without its .aar suffix.
    String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    Path dir = work.resolve(name);
    Files.createDirectories(dir);
    Files.createDirectories(classes);
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
              String cn = c.getName();
              // The jar manifest and module-info.class are skipped in every jar.
              if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")) continue;
              Path t = safe(classes, cn);
              if (!written.add(t) && !cn.endsWith(".class")) bump("duplicate-resource-in-classes(kept first)");
              else { Files.createDirectories(t.getParent()); Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
            }
          }
        } else if (withRes && (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/") || n.startsWith("assets/"))) {
          Path t = safe(dir, n);
          Files.createDirectories(t.getParent());
          try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
        }
      }
    }
    return dir;
  }

  /**
   * Normalizes the entry against root and throws unless the result stays under root. For example,
   * root /w/lib and entry "res/../../x" give /w/x, which is rejected.
   */
  static Path safe(Path root, String entry) throws IOException {
    Path t = root.resolve(entry).normalize();
    if (!t.startsWith(root)) throw new IOException("bad zip entry " + entry);
    return t;
  }

  // ---------------------------------------------------------------- framework symbols
  static void loadFramework(String aapt, Path fwApk) throws Exception {
    if (!Files.isRegularFile(fwApk))
      throw new IllegalStateException(fwApk + " missing: run scripts/install-system-deps.sh (apt packages aapt, android-framework-res)");
    Process p;
    try {
      p = new ProcessBuilder(aapt, "dump", "resources", fwApk.toString()).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run '" + aapt + "': run scripts/install-system-deps.sh (apt package aapt)", e);
    }
    // Parses aapt's dump lines of the form "spec resource 0x… android:type/name: flags=0x…". The
    // type may contain hyphens, and the name runs up to the colon before " flags".
    Pattern spec = Pattern.compile("^\\s*spec resource 0x[0-9a-f]+ android:([a-z-]+)/(\\S+): flags=0x([0-9a-f]+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) {
        Matcher m = spec.matcher(l);
        // Only entries with the public flag bit 0x40000000 set are recorded.
        if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0)
          fw.computeIfAbsent(m.group(1), k -> new HashSet<>()).add(m.group(2));
      }
    }
    // A nonzero exit or an empty attr set both mean the dump was unusable, so the run stops
    // instead of stripping every android attr.
    if (p.waitFor() != 0 || fw.getOrDefault("attr", Set.of()).isEmpty())
      throw new IllegalStateException("could not read public symbols of " + fwApk);
  }

  /**
   * An unknown type reads as an empty set, so it returns false rather than throwing.
   */
  static boolean fwHas(String type, String name) {
    return fw.getOrDefault(type, Set.of()).contains(name);
  }

  // ---------------------------------------------------------------- sanitize
  static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Matches only bodies ending in % or %p. For example, <dimen name="x">50%</dimen> becomes <item
   * type="dimen" format="fraction" name="x">50%</item>.
   */
  static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen(\\s+[^>]*)>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  /**
   * The self-closing form is <id name="a"/>, which becomes <item type="id" name="a"/>; with a
   * body, group 3 is carried into an </item> form.
   */
  static final Pattern ID_TAG = Pattern.compile("<id(\\s+[^>]*?)\\s*(/>|>(.*?)</id>)", Pattern.DOTALL);
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  /**
   * Group 2 is either "/>" or a full body with children; its length shows whether the definition
   * carried enum or flag content.
   */
  static final Pattern ANDROID_ATTR_DEF = Pattern.compile("<attr\\b[^>]*?name=\"android:([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
  /**
   * Takes in the item's indentation and one trailing newline, so an item replaced by "" leaves no
   * empty line.
   */
  static final Pattern STYLE_ITEM = Pattern.compile("[ \\t]*<item\\s+name=\"android:([^\"]+)\"[^>]*?(/>|>.*?</item>)[ \\t]*\\n?", Pattern.DOTALL);
  static final Pattern ANDROID_REF = Pattern.compile("([@?])(?:\\*)?android:(?:([a-z-]+)/)?([A-Za-z0-9_.]+)");
  /**
   * Finds attribute names in the android prefix inside tags; they are used only to decide whether
   * the DOM path is needed.
   */
  static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\sandroid:([A-Za-z0-9_]+)\\s*=");

  static void collectMacros(Path res) throws IOException {
    for (Path f : valuesFiles(res)) {
      Matcher m = MACRO_DEF.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  /**
   * Picks .xml files whose parent directory name starts with "values", qualified ones like
   * values-v21 included, in sorted order.
   */
  static List<Path> valuesFiles(Path res) throws IOException {
    if (!Files.isDirectory(res)) return List.of();
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
          .sorted().collect(Collectors.toList());
    }
  }

  static void sanitizeResDir(Path res) throws Exception {
    if (!Files.isDirectory(res)) return;
    List<Path> files;
    // Files are sorted, so rewrites, and the order in which shadow attrs are first recorded, do
    // not depend on the walk order.
    try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    for (Path f : files) {
      if (!f.toString().endsWith(".xml")) continue;
      String dirName = f.getParent().getFileName().toString();
      // Other directories pass their type without qualifiers, so "drawable-v24" gives "drawable",
      // which later forms @drawable/ references to extracted files.
      if (dirName.startsWith("values")) sanitizeValues(f);
      else sanitizeXml(f, dirName.split("-")[0]);
    }
  }

  static String replaceMacros(String s) {
    // Up to five passes inline macros whose bodies contain further macro references; references
    // still left after that stay in the text.
    for (int round = 0; round < 5 && s.contains("@macro/"); round++) {
      Matcher m = MACRO_REF.matcher(s);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        // A macro that no library defines stops the run, because aapt 10 cannot read @macro at
        // all.
        if (v == null) throw new IllegalStateException("unknown macro " + m.group());
        bump("macro-inlined");
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      s = sb.toString();
    }
    return s;
  }

  /** Replaces @android:color/X that API 29 lacks by a grey placeholder; returns null if another unknown ref remains. */
  static String fixAndroidRefs(String s) {
    Matcher m = ANDROID_REF.matcher(s);
    StringBuilder sb = new StringBuilder();
    boolean bad = false;
    while (m.find()) {
      String type = m.group(2) == null ? "attr" : m.group(2);
      // A public reference is written back unchanged.
      if (fwHas(type, m.group(3))) { m.appendReplacement(sb, Matcher.quoteReplacement(m.group())); continue; }
      // Only @android:color is given a placeholder; a missing ?android attr or another type makes
      // the whole result null.
      if (m.group(1).equals("@") && type.equals("color")) { bump("android-color>29->placeholder"); m.appendReplacement(sb, PLACEHOLDER_COLOR); continue; }
      bad = true;
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
    }
    m.appendTail(sb);
    return bad ? null : sb.toString();
  }

  static void sanitizeValues(Path f) throws IOException {
    String s0 = Files.readString(f), s = s0;
    // aapt2-only <macro>: drop definitions (they were inlined at their uses)
    if (s.contains("<macro")) { s = MACRO_DEF.matcher(s).replaceAll(""); bump("macro-def-removed"); }
    s = replaceMacros(s);
    // aapt2 allows fractions in <dimen>; aapt 10 needs an explicit format
    s = replace(DIMEN_FRACTION, s, m -> { bump("dimen-fraction"); return "<item type=\"dimen\" format=\"fraction\"" + m.group(1) + ">" + m.group(2) + "</item>"; });
    // aapt2-only <id name="x"/> shorthand
    s = replace(ID_TAG, s, m -> { bump("id-tag"); return "<item type=\"id\"" + m.group(1) + (m.group(3) == null ? "/>" : ">" + m.group(3) + "</item>"); });
    // <declare-styleable>: android:X attrs must not carry a format (constraintlayout) and must exist in API 29 (core's android:lStar)
    s = replace(STYLEABLE, s, m -> m.group(1) + replace(ANDROID_ATTR_DEF, m.group(2), a -> {
      String x = a.group(1);
      if (fwHas("attr", x)) {
        if (a.group().contains("format=") || a.group(2).length() > 2) bump("styleable-android-attr-format-stripped");
        return "<attr name=\"android:" + x + "\"/>";
      }
      bump("styleable-android-attr>29->android_" + x);
      definedShadowAttrs.add("android_" + x);
      return "<attr name=\"android_" + x + "\"/>";
    }) + m.group(3));
    // <item name="android:X"> in styles, X unknown to API 29 -> drop
    s = replace(STYLE_ITEM, s, m -> {
      // The item is kept only if its attr is public and every android reference in it can be kept
      // or replaced by the placeholder.
      if (fwHas("attr", m.group(1))) {
        String fixed = fixAndroidRefs(m.group());
        if (fixed != null) return fixed;
      }
      bump("style-item-dropped(" + m.group(1) + ")");
      return "";
    });
    // remaining references to framework resources that API 29 lacks
    if (s.contains("android:")) {
      String fixed = fixAndroidRefs(s);
      if (fixed == null) throw new IllegalStateException("unfixable @android reference in " + f);
      s = fixed;
    }
    // Writes only when something changed.
    if (!s.equals(s0)) Files.writeString(f, s);
  }

  static void sanitizeXml(Path f, String resType) throws Exception {
    String s0 = Files.readString(f);
    String s = replaceMacros(s0);
    // aapt2 accepts forward references to ids declared later with @+id; aapt 10 does not
    if (s.contains("\"@id/")) { s = s.replace("\"@id/", "\"@+id/"); bump("@id->@+id"); }
    boolean unknownAttr = false;
    Matcher m = XML_ANDROID_ATTR.matcher(s);
    while (m.find()) if (!fwHas("attr", m.group(1))) unknownAttr = true;
    // True when a reference cannot be fixed or would be replaced by the placeholder.
    boolean unknownRef = fixAndroidRefs(s) == null || !fixAndroidRefs(s).equals(s);
    // The fast path keeps the file's own text. Files needing attribute removal, reference fixes or
    // inline extraction are reparsed, and the DOM path rewrites them through the Transformer.
    if (!unknownAttr && !unknownRef && !s.contains("aapt:attr")) {
      if (!s.equals(s0)) Files.writeString(f, s);
      return;
    }
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
    String base = f.getFileName().toString().replaceFirst("\\.xml$", "");
    // A single-element array lets the recursive calls share and advance one counter for this file.
    int[] counter = {0};
    List<Document> extracted = new ArrayList<>();
    List<String> extractedNames = new ArrayList<>();
    cleanElement(doc.getDocumentElement(), doc, base, resType, counter, extracted, extractedNames);
    write(doc, f);
    // Extracted resources go next to the original, for example ic_x_aapt_0.xml in the same
    // drawable directory.
    for (int i = 0; i < extracted.size(); i++) write(extracted.get(i), f.resolveSibling(extractedNames.get(i) + ".xml"));
  }

  /** Drops android:X attributes unknown to API 29 and turns aapt2 inline resources (<aapt:attr>) into files. */
  static void cleanElement(Element e, Document doc, String base, String resType, int[] counter,
                           List<Document> extracted, List<String> extractedNames) throws Exception {
    NamedNodeMap attrs = e.getAttributes();
    // Walks backwards because removing an attribute shifts the later NamedNodeMap indexes.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      if (ANDROID_NS.equals(a.getNamespaceURI()) && !fwHas("attr", a.getLocalName())) {
        bump("xml-attr-dropped(" + a.getLocalName() + ")");
        e.removeAttributeNode(a);
        continue;
      }
      String fixed = fixAndroidRefs(a.getValue());
      // An attribute whose value holds an unfixable android reference is removed rather than
      // failing the file.
      if (fixed == null) { bump("xml-attr-with-unknown-ref-dropped"); e.removeAttributeNode(a); }
      else if (!fixed.equals(a.getValue())) a.setValue(fixed);
    }
    // Children are copied first because aapt:attr children are removed during the loop, which
    // would break walking getNextSibling.
    List<Element> kids = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) kids.add((Element) n);
    for (Element k : kids) {
      if (AAPT_NS.equals(k.getNamespaceURI()) && "attr".equals(k.getLocalName())) {
        Element content = null;
        // The last element child of aapt:attr becomes the new file's root.
        for (Node n = k.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) content = (Element) n;
        String attrName = k.getAttribute("name");
        // Names come from the file name plus a per-file counter. A nested inline gets its own
        // counter under its parent's name, so ic_x_aapt_0 holds ic_x_aapt_0_aapt_0, and the nested
        // one is listed first because recursion adds it before its parent.
        String resName = base + "_aapt_" + counter[0]++;
        Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        nd.setXmlStandalone(true);
        Element root = (Element) nd.importNode(content, true);
        nd.appendChild(root);
        // carry over xmlns declarations of the original root
        NamedNodeMap ra = doc.getDocumentElement().getAttributes();
        // The new root gets each xmlns declaration of the original root that it does not already
        // declare, so prefixed attributes in it still resolve.
        for (int i = 0; i < ra.getLength(); i++) {
          Attr x = (Attr) ra.item(i);
          if (x.getName().startsWith("xmlns") && !root.hasAttribute(x.getName()))
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", x.getName(), x.getValue());
        }
        int[] sub = {0};
        cleanElement(root, nd, resName, resType, sub, extracted, extractedNames);
        extracted.add(nd);
        extractedNames.add(resName);
        String prefix = attrName.contains(":") ? attrName.substring(0, attrName.indexOf(':')) : null;
        String local = attrName.substring(attrName.indexOf(':') + 1);
        String ns = prefix == null ? null : e.lookupNamespaceURI(prefix);
        // The attribute keeps its qualified name, with the namespace resolved from its prefix on
        // this element, and points at the new file, for example
        // android:drawable="@drawable/ic_x_aapt_0".
        e.setAttributeNS(ns, attrName, "@" + resType + "/" + resName);
        e.removeChild(k);
        bump("aapt:attr-extracted");
      } else {
        cleanElement(k, doc, base, resType, counter, extracted, extractedNames);
      }
    }
  }

  /**
   * Serializes with an identity Transformer in UTF-8, overwriting f.
   */
  static void write(Document d, Path f) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    try (OutputStream out = Files.newOutputStream(f)) { t.transform(new DOMSource(d), new StreamResult(out)); }
  }

  // ---------------------------------------------------------------- helpers
  interface Fn { String apply(Matcher m) throws Exception; }

  /**
   * Like Matcher.replaceAll, but checked exceptions from fn are rethrown as RuntimeException, and
   * each replacement is quoted so that $ and \ in it stay literal.
   */
  static String replace(Pattern p, String s, Fn fn) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    try {
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fn.apply(m)));
    } catch (Exception e) { throw new RuntimeException(e); }
    m.appendTail(sb);
    return sb.toString();
  }

  static void bump(String k) { stats.merge(k, 1, Integer::sum); }

  /**
   * Uses a regex rather than an XML parser: the first package="…" in the file wins, and an absent
   * file or attribute gives null.
   */
  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  /**
   * Lists only direct children, sorted, and returns an empty list when dir is missing.
   */
  static List<Path> list(Path dir, String ext) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList()); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts every child before its parent directory, so each directory is empty
      // when it is deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
