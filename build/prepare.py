#!/usr/bin/env python3
"""Puts the AARs that Maven copied into target/aars on the class path and links the resources.

Maven puts no AAR on a class path: each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes
(test-only AARs into target/test-classes). Debian's aapt (API 29 framework) then links the app's res with every
AAR's res, after the fixes that aapt 10 needs, writing R.java for the app and each library package into
target/generated-sources/r and the resource apk that Robolectric loads (test_config.properties).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[1] if len(sys.argv) > 1 else os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            tmp = os.path.join(TARGET, 'tmp.jar')
            with open(tmp, 'wb') as f:
                f.write(z.read(name))
            with zipfile.ZipFile(tmp) as j:
                for entry in j.namelist():
                    if entry.endswith('/') or entry.endswith('module-info.class'):
                        continue
                    if not (entry.endswith('.class') or entry.endswith('.kotlin_module') or entry.startswith('META-INF/services/')):
                        continue
                    out = os.path.join(dest, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(j.read(entry))
            os.remove(tmp)


def fix_values(text, macros):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">\s*(-?[0-9.]+)\s*</dimen>',
                  r'<item name="\1" format="float" type="dimen">\2</item>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>',
                  r'<item name="\1" format="fraction" type="dimen">\2</item>', text)
    text = re.sub(r'<item\s+name="([^"]+)"\s+type="dimen">\s*(-?[0-9.]+)\s*</item>',
                  r'<item name="\1" format="float" type="dimen">\2</item>', text)
    text = re.sub(r'<item\s+type="dimen"\s+name="([^"]+)">\s*(-?[0-9.]+)\s*</item>',
                  r'<item name="\1" format="float" type="dimen">\2</item>', text)
    text = re.sub(r'<macro\s+name="[^"]+">.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def fix_res(res):
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro\s+name="([^"]+)">(.*?)</macro>', open(path, encoding='utf-8').read(), re.S):
            macros[name] = value.strip()
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            new = fix_values(text, macros)
        else:
            new = re.sub(r'"@id/', '"@+id/', text)
            new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
            new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    unpacked = os.path.join(TARGET, 'aar-unpacked')
    aars = sorted(glob.glob(os.path.join(TARGET, 'aars', 'main', '*.aar')))
    for aar in aars:
        dest = os.path.join(unpacked, os.path.basename(aar)[:-4])
        if os.path.isdir(dest):
            continue
        shutil.rmtree(dest + '.tmp', ignore_errors=True)
        os.makedirs(dest + '.tmp')
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n == 'AndroidManifest.xml' or (n.startswith('res/') and not n.endswith('/')):
                    z.extract(n, dest + '.tmp')
        if os.path.isdir(os.path.join(dest + '.tmp', 'res')):
            fix_res(os.path.join(dest + '.tmp', 'res'))
        unpack_classes(aar, classes)
        os.rename(dest + '.tmp', dest)
    for aar in glob.glob(os.path.join(TARGET, 'aars', 'test', '*.aar')):
        stamp = os.path.join(unpacked, 'test-' + os.path.basename(aar))
        if not os.path.exists(stamp):
            unpack_classes(aar, test_classes)
            open(stamp, 'w').close()

    packages = []
    res_dirs = []
    for aar in aars:
        dest = os.path.join(unpacked, os.path.basename(aar)[:-4])
        manifest = os.path.join(dest, 'AndroidManifest.xml')
        pkg = os.path.exists(manifest) and re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        if pkg and pkg not in packages:
            packages.append(pkg)
        if os.path.isdir(os.path.join(dest, 'res')):
            res_dirs += ['-S', os.path.join(dest, 'res')]

    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, 'resources.apk')
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.environ.get('APP_RES', os.path.join(BASE, 'src', 'main', 'res'))] + res_dirs + \
          (['-A', assets] if os.path.isdir(assets) else []) + \
          ['-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(packages), '-F', apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=net.torvomex.app\n')


if __name__ == '__main__':
    main()
