#!/usr/bin/env python3
"""Build step: makes R and the packaged resources with Debian's aapt (v1).

Copies the res/ of every unpacked AAR (target/aars/*) to target/aar-res, rewriting the few
constructs that aapt v1 cannot read, then runs aapt once for the app and every library package.
Also copies the sources to compile (src/main/java less the excluded files) to target/src.
Usage: res.py BASEDIR EXCLUDED_FILES [MAVEN_LOCAL_REPOSITORY]
"""
import os, re, shutil, subprocess, sys

base = sys.argv[1]
excluded = set(p.strip() for p in sys.argv[2].split() if p.strip()) if len(sys.argv) > 2 else set()
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN = {"ag.granular.theme", "ag.granular.android.analytics"}

# the sources to compile
src, dst = os.path.join(base, "src/main/java"), os.path.join(target, "src")
shutil.rmtree(dst, ignore_errors=True)
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel not in excluded and "src/main/java/" + rel not in excluded:
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, f), os.path.join(dst, rel))

# framework attribute names (for dropping what API 29 lacks)
cache = os.path.join(target, "framework-attrs.txt")
if not os.path.exists(cache):
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    with open(cache, "w") as f:
        f.write("\n".join(sorted(set(re.findall(r"android:attr/([\w.]+)", out)))))
framework_attrs = set(open(cache).read().split())

aars = os.path.join(target, "aars")
res_out = os.path.join(target, "aar-res")
shutil.rmtree(res_out, ignore_errors=True)
res_dirs, packages, macros = [], [], {}

def qualifier_too_new(d):
    m = re.search(r"-v(\d+)$", d)
    return m and int(m.group(1)) > 29

for name in sorted(os.listdir(aars)):
    manifest = os.path.join(aars, name, "AndroidManifest.xml")
    res = os.path.join(aars, name, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if pkg not in OWN and pkg not in packages:
        packages.append(pkg)
    out = os.path.join(res_out, name)
    for d in os.listdir(res):
        if not qualifier_too_new(d):
            shutil.copytree(os.path.join(res, d), os.path.join(out, d))
    res_dirs.append(out)

def collect_macros(text):
    for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
        macros[m.group(1)] = m.group(2).strip()

def resolve(value):
    for _ in range(10):
        value = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], value)
    return value

newer_attrs = {}  # styleable -> android attrs that API 29's framework-res lacks (put back in R below)

def styleable(block):
    seen, parts = set(), []
    owner = re.search(r'name="([^"]+)"', block).group(1)
    pos = 0
    for m in re.finditer(r'<attr\s[^>]*?name="android:([\w.]+)"[^>]*?(/>|>.*?</attr>)', block, re.S):
        parts.append(block[pos:m.start()])
        pos = m.end()
        name = m.group(1)
        if name in framework_attrs and name not in seen:
            seen.add(name)
            parts.append('<attr name="android:%s"/>' % name)
        elif name not in framework_attrs:
            newer_attrs.setdefault(owner, set()).add(name)
    parts.append(block[pos:])
    return "".join(parts)

files = []
for out in res_dirs:
    for root, _, fs in os.walk(out):
        files += [os.path.join(root, f) for f in fs if f.endswith(".xml")]
for path in files:
    if "/values" in path:
        collect_macros(open(path, encoding="utf-8").read())
for path in files:
    text = open(path, encoding="utf-8").read()
    new = text
    if "/values" in os.path.dirname(path):
        new = re.sub(r'<macro name="[^"]+">.*?</macro>', "", new, flags=re.S)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%p?)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = re.sub(r"<declare-styleable.*?</declare-styleable>", lambda m: styleable(m.group(0)), new, flags=re.S)
        new = re.sub(r'<item\s[^>]*?name="android:([\w.]+)"[^>]*?(/>|>.*?</item>)',
                     lambda m: m.group(0) if m.group(1) in framework_attrs else "", new, flags=re.S)
    else:
        new = new.replace('"@id/', '"@+id/')
    new = resolve(new)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
       "-S", os.path.join(base, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
# the assets of every AAR and then the app's own, merged into one folder as Android's build does
assets = os.path.join(target, "assets")
shutil.rmtree(assets, ignore_errors=True)
for d in [os.path.join(aars, n, "assets") for n in sorted(os.listdir(aars))] + [os.path.join(base, "src/main/assets")]:
    if os.path.isdir(d):
        shutil.copytree(d, assets, dirs_exist_ok=True)
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)

# Library code reads styleable entries of newer framework attrs (e.g. ColorStateListItem_android_lStar):
# put their ids (public ids never change) back into each R's arrays, kept sorted, with their indices.
javap = os.path.join(os.environ.get("JAVA_HOME", "/usr"), "bin", "javap")
repo = sys.argv[3] if len(sys.argv) > 3 else os.path.expanduser("~/.m2/repository")
jar = os.path.join(repo, "org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar")
out = subprocess.run([javap, "-constants", "-cp", jar, "android.R$attr"], capture_output=True, text=True, check=True).stdout
android_ids = {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}

def add_newer(text):
    for owner, names in newer_attrs.items():
        array = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % re.escape(owner), text)
        if not array:
            continue
        ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", array.group(1))]
        fields = {int(m.group(2)): m.group(1) for m in
                  re.finditer(r"public static final int (%s_\w+) = (\d+);" % re.escape(owner), text)}
        entries = [(ids[i], fields.get(i)) for i in range(len(ids))]
        entries += [(android_ids[n], "%s_android_%s" % (owner, n)) for n in sorted(names) if n in android_ids]
        entries.sort()
        text = re.sub(r"\s*public static final int %s_\w+ = \d+;" % re.escape(owner), "", text)
        body = ", ".join("0x%08x" % i for i, _ in entries)
        decl = "public static final int[] %s = { %s };" % (owner, body)
        decl += "".join("\n        public static final int %s = %d;" % (f, i) for i, (_, f) in enumerate(entries) if f)
        text = text.replace(array.group(0), decl)
    return text

for root, _, fs in os.walk(gen):
    if "R.java" in fs:
        path = os.path.join(root, "R.java")
        text = open(path).read()
        new = add_newer(text)
        if new != text:
            open(path, "w").write(new)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.taltevik.workorders\n"
            % (os.path.join(target, "resources.ap_"), os.path.join(base, "src/main/AndroidManifest.xml")))
