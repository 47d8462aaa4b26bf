#!/usr/bin/env python3
"""Writes one R.java per AAR, holding only the symbols its R.txt names, with the values aapt
gave them in the app's R.txt (as Gradle does), instead of a full copy of R per package.

usage: lib-r.py APP_R_TXT AAR_DIR OUT_SRC_DIR [FULL_COPY_PACKAGE ...]
A FULL_COPY_PACKAGE gets a copy of the app's whole R (for in-tree code that uses its own R).
"""
import os, re, sys

app_txt, aar_dir, out_dir = sys.argv[1:4]
full_copies = sys.argv[4:]

values = {}
for line in open(app_txt):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    values[(rtype, name)] = (kind, value)


def write_r(package, symbols):
    by_type = {}
    for kind, rtype, name, value in symbols:
        by_type.setdefault(rtype, []).append((kind, name, value))
    out = ['package %s;\n\npublic final class R {\n' % package]
    for rtype in sorted(by_type):
        out.append('  public static final class %s {\n' % rtype)
        for kind, name, value in by_type[rtype]:
            if kind == 'int[]':
                out.append('    public static final int[] %s = %s;\n' % (name, value))
            else:
                out.append('    public static final int %s = %s;\n' % (name, value))
        out.append('  }\n')
    out.append('}\n')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(''.join(out))


app_symbols = [(k, t, n, v) for (t, n), (k, v) in values.items()]
for package in full_copies:
    write_r(package, app_symbols)

for lib in sorted(os.listdir(aar_dir)):
    txt = os.path.join(aar_dir, lib, 'R.txt')
    manifest = os.path.join(aar_dir, lib, 'AndroidManifest.xml')
    if not (os.path.isfile(txt) and os.path.isfile(manifest)):
        continue
    m = re.search(r'package="([^"]+)"', open(manifest).read())
    if not m:
        continue
    symbols = []
    for line in open(txt):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) < 4:
            continue
        kind, rtype, name, value = parts
        kind, value = values.get((rtype, name), (kind, value))
        symbols.append((kind, rtype, name, value))
    if symbols:
        write_r(m.group(1), symbols)
