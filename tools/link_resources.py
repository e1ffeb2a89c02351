#!/usr/bin/env python3
"""Links the app's resources with the AndroidX libraries' resources through Debian's aapt (v1).

Usage: link_resources.py <project root> <aar folder> <output folder>

aapt v1 does not read some forms that newer libraries use, so each library's res/ is first copied with
these changes: `<id name="x"/>` becomes `<item type="id" name="x"/>`; each `@macro/x` is replaced by the
macro's value and the `<macro>` elements are dropped; folders qualified -v30 and above are left out;
a declare-styleable keeps one of each repeated `android:` attr, and does not redefine the format of an
`android:` attr that the framework has, and one that it lacks (android:lStar) is left out, its R.styleable
index reading the library's own attr of that name; a dimen given as a percentage (which aapt v1 refuses) is 16dp; an `@id/x` that a layout names
before the `@+id/x` that makes it is read as `@+id/x`. Then aapt links the app's res and all
libraries' res together against Debian's framework-res.apk, writes R.java for the app package, for
se.belleto.calritix and for each library package, the resource APK that Robolectric reads, and the
test_config.properties that points Robolectric at it.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'se.sparbankerna.calritix'
EXTRA_PACKAGES = ['se.belleto.calritix', 'se.belleto.calritix.lib.olduilib']

root, aar_dir, out = (os.path.abspath(a) for a in sys.argv[1:4])
lib_res_out = os.path.join(out, 'lib-res')
r_out = os.path.join(out, 'generated-sources', 'r')
apk = os.path.join(out, 'resources.ap_')
test_res = os.path.join(out, 'generated-test-resources', 'com', 'android', 'tools')
for d in (lib_res_out, r_out):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
os.makedirs(test_res, exist_ok=True)

libs = sorted(d for d in os.listdir(aar_dir) if os.path.isdir(os.path.join(aar_dir, d, 'res')))

# The macros of every library, name -> value.
macros = {}
macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
for lib in libs:
    for dirpath, _, files in os.walk(os.path.join(aar_dir, lib, 'res')):
        for f in files:
            if f.endswith('.xml') and os.path.basename(dirpath).startswith('values'):
                for name, value in macro_re.findall(open(os.path.join(dirpath, f), encoding='utf-8').read()):
                    macros[name] = value.strip()


def too_new(folder):
    m = re.search(r'-v(\d+)(?:-|$)', folder)
    return m is not None and int(m.group(1)) >= 30


def dedupe_styleables(text):
    def one(match):
        seen = set()
        lines = []
        for line in match.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="(android:[^"]+)"', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            lines.append(line)
        return '\n'.join(lines)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', one, text, flags=re.S)


dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r'spec resource 0x0101[0-9a-f]+ android:attr/(\w+)', dump))


def one_format(match):
    """Drops the format from an `android:` attr that the framework already defines."""
    tag = match.group(0)
    name = re.search(r'name="android:([^"]+)"', tag).group(1)
    return re.sub(r'\s+format="[^"]*"', '', tag) if name in framework_attrs else tag


dropped = set()


def drop_newer_attr(match):
    """Leaves out an `android:` attr that the framework of API 29 does not have (android:lStar)."""
    if match.group(1) in framework_attrs:
        return match.group(0)
    dropped.add(match.group(1))
    return ''


def fix(text, values):
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    if values:
        text = macro_re.sub('', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = dedupe_styleables(text)
        text = re.sub(r'<attr\b[^>]*\bname="android:[^"]*"[^>]*>', one_format, text)
        text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', drop_newer_attr, text)
        text = re.sub(r'(<dimen name="[^"]+">)\d+%(</dimen>)', r'\g<1>16dp\2', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


def uses_r(aar, pkg):
    """Whether the library's classes read its R class (only those get an R.java)."""
    needle = (pkg.replace('.', '/') + '/R$').encode()
    jars = [os.path.join(aar, 'classes.jar')] + [os.path.join(aar, 'libs', j) for j in
                                                 (os.listdir(os.path.join(aar, 'libs')) if os.path.isdir(os.path.join(aar, 'libs')) else [])]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                if any(needle in z.read(n) for n in z.namelist() if n.endswith('.class')):
                    return True
    return False


packages = []
res_dirs = []
for lib in libs:
    src = os.path.join(aar_dir, lib, 'res')
    dst = os.path.join(lib_res_out, lib)
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            s, t = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if f.endswith('.xml'):
                open(t, 'w', encoding='utf-8').write(fix(open(s, encoding='utf-8').read(), folder.startswith('values')))
            else:
                shutil.copyfile(s, t)
    if os.path.isdir(dst):
        res_dirs.append(dst)
    manifest = open(os.path.join(aar_dir, lib, 'AndroidManifest.xml'), encoding='utf-8').read()
    pkg = re.search(r'package="([^"]+)"', manifest).group(1)
    if pkg not in packages and uses_r(os.path.join(aar_dir, lib), pkg):
        packages.append(pkg)

app_res = os.path.join(root, 'src', 'main', 'res')
# aapt v1 knows no res/navigation: the graphs are linked as res/xml and R gets a `navigation` class
# with their ids (NavInflater reads a graph as any XML resource).
nav_graphs = []
nav_dir = os.path.join(app_res, 'navigation')
if os.path.isdir(nav_dir):
    staged = os.path.join(out, 'app-res')
    shutil.rmtree(staged, ignore_errors=True)
    shutil.copytree(app_res, staged, ignore=shutil.ignore_patterns('navigation'))
    os.makedirs(os.path.join(staged, 'xml'), exist_ok=True)
    for f in os.listdir(nav_dir):
        shutil.copyfile(os.path.join(nav_dir, f), os.path.join(staged, 'xml', f))
        nav_graphs.append(os.path.splitext(f)[0])
    app_res = staged
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', manifest, '-I', FRAMEWORK, '-J', r_out, '-F', apk,
       '--extra-packages', ':'.join(EXTRA_PACKAGES + packages)]
if os.path.isdir(app_res):
    cmd += ['-S', app_res]
for d in res_dirs:
    cmd += ['-S', d]
subprocess.run(cmd, check=True)

# R.java without its comments; a styleable index of a left-out `android:X` reads the library's own attr `X` of the same styleable.
for dirpath, _, files in os.walk(r_out):
    for f in files:
        path = os.path.join(dirpath, f)
        text = re.sub(r'\s*/\*\*.*?\*/', '', open(path, encoding='utf-8').read(), flags=re.S)
        for attr in dropped:
            text = re.sub(r'(public static (?:final )?int (\w+)_%s\s*=\s*(\w+);)' % attr,
                          lambda m: '%s\n        public static final int %s_android_%s=%s;' % (m.group(1), m.group(2), attr, m.group(3)),
                          text)
        if nav_graphs:
            ids = dict(re.findall(r'public static final int (%s)=(0x[0-9a-f]+);' % '|'.join(nav_graphs), text))
            if ids:
                nav_class = '    public static final class navigation {\n' + ''.join(
                    '        public static final int %s=%s;\n' % (n, ids[n]) for n in sorted(ids)) + '    }\n'
                text = text.replace('    public static final class xml {', nav_class + '    public static final class xml {', 1)
        open(path, 'w', encoding='utf-8').write(text)

with open(os.path.join(test_res, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\n')
    f.write(f'android_resource_apk={apk}\n')
    f.write(f'android_custom_package={APP_PACKAGE}\n')
