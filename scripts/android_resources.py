#!/usr/bin/env python3
"""The build's resource step, run by Maven (exec-maven-plugin, generate-sources).

usage: android_resources.py <project dir> <target dir>

1. Unpacks every AAR of target/aars: its classes.jar and libs/*.jar into target/classes
   (the compile and test class path), its res/ prepared for Debian's aapt (v1).
2. Runs aapt on src/main/res and the AARs' res against Debian's framework-res.apk: the
   resource table (target/resources.ap_) and the R classes of the app and of every AAR
   (target/generated-sources/r), with the ids src/main/res/values/public.xml pins.
3. Writes com/android/tools/test_config.properties so Robolectric loads them.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
LSTAR = "0x01010647"
# Packages of stand-ins in stubs/ whose code reads an R class of its own (the app's resources).
STAND_IN_PACKAGES = ["io.github.japskiddin.androidfilepicker"]


def unpack_classes(jar, classes):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if (name.endswith(".class") and not name.startswith("META-INF/")) or name.endswith(".kotlin_module"):
                z.extract(name, classes)


def unpack_aars(target):
    classes = os.path.join(target, "classes")
    aars = []
    for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, "aar", name)
        stamp = os.path.join(out, ".unpacked")
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            open(stamp, "w").close()
        unpacked = os.path.join(classes, ".aar-" + name)
        if not os.path.exists(unpacked) or os.path.getmtime(unpacked) < os.path.getmtime(aar):
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    unpack_classes(jar, classes)
            open(unpacked, "w").close()
        package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        aars.append((name, out, package))
    return aars


def api_level(qualifiers):
    m = re.search(r"(?:^|-)v(\d+)$", qualifiers)
    return int(m.group(1)) if m else 0


def collect_macros(aars):
    macros = {}
    for _, out, _ in aars:
        for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(values, encoding="utf-8").read()):
                macros[m.group(1)] = m.group(2).strip()
    return macros


def expand_macros(text, macros):
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)


def fix_styleables(text):
    """In declare-styleable: no format on android: attrs, each attr once."""
    def one(block):
        seen = set()

        def attr(m):
            tag = m.group(0)
            name = re.search(r'name="([^"]+)"', tag).group(1)
            if name in seen:
                return ""
            seen.add(name)
            if name.startswith("android:"):
                tag = re.sub(r'\s+format="[^"]*"', "", tag)
            return tag
        return re.sub(r"<attr\b[^>]*/>|<attr\b[^>]*>.*?</attr>", attr, block.group(0), flags=re.S)
    return re.sub(r"<declare-styleable\b.*?</declare-styleable>", one, text, flags=re.S)


def percent_dimen(m):
    value = float(m.group(2)) / 100
    return '<item name="%s" type="dimen" format="float">%s</item>' % (m.group(1), value)


def prepare_values(text, macros):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    text = expand_macros(text, macros)
    text = re.sub(r"<id\b([^>]*?)/>", r'<item type="id"\1/>', text)
    text = re.sub(r"<id\b([^>]*)>([^<]*)</id>", r'<item type="id"\1>\2</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">\s*(-?[\d.]+)%\s*</dimen>', percent_dimen, text)
    text = re.sub(r'<item name="android:lStar">[^<]*</item>', "", text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
    return fix_styleables(text)


def prepare_res(aars, target):
    macros = collect_macros(aars)
    dirs = []
    for name, out, _ in aars:
        src = os.path.join(out, "res")
        if not os.path.isdir(src):
            continue
        dest = os.path.join(target, "aar-res", name)
        shutil.rmtree(dest, ignore_errors=True)
        for d in os.listdir(src):
            if api_level(d) > 29:
                continue
            for f in os.listdir(os.path.join(src, d)):
                path = os.path.join(src, d, f)
                os.makedirs(os.path.join(dest, d), exist_ok=True)
                if not f.endswith(".xml"):
                    shutil.copy(path, os.path.join(dest, d, f))
                    continue
                text = open(path, encoding="utf-8").read()
                if d.startswith("values"):
                    text = prepare_values(text, macros)
                else:
                    text = expand_macros(text, macros).replace('"@id/', '"@+id/')
                    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
                open(os.path.join(dest, d, f), "w", encoding="utf-8").write(text)
        if os.path.isdir(dest):
            dirs.append(dest)
    return dirs


def add_lstar(r_dir):
    """androidx.core reads ColorStateListItem_android_lStar, which API 29's aapt cannot declare."""
    for r in glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True):
        text = open(r, encoding="utf-8").read()
        m = re.search(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)\}", text)
        if not m or "ColorStateListItem_android_lStar" in text:
            continue
        count = len([v for v in m.group(2).split(",") if v.strip()])
        text = text[:m.start()] + m.group(1) + m.group(2).rstrip() + ", " + LSTAR + "\n        }" + text[m.end():]
        field = "public static final int ColorStateListItem_android_lStar = %d;" % count
        text = re.sub(r"(public static final int ColorStateListItem_android_alpha = \d+;)",
                      lambda x: x.group(1) + "\n        " + field, text, count=1)
        open(r, "w", encoding="utf-8").write(text)


def run_aapt(project, target, res_dirs, aars):
    manifest = os.path.join(project, "src/main/AndroidManifest.xml")
    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest]
    own = os.path.join(project, "src/main/res")
    for d in ([own] if os.path.isdir(own) else []) + res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", r_dir, "-F", apk]
    assets = os.path.join(project, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    packages = sorted({p for _, _, p in aars} | set(STAND_IN_PACKAGES))
    cmd += ["--extra-packages", ":".join(packages)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    add_lstar(r_dir)
    return manifest, apk, assets


def write_test_config(target, manifest, apk, assets):
    conf = os.path.join(target, "classes", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=ru.quavilio.epubreader\n")


def main():
    project, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
    aars = unpack_aars(target)
    res_dirs = prepare_res(aars, target)
    write_test_config(target, *run_aapt(project, target, res_dirs, aars))


if __name__ == "__main__":
    main()
