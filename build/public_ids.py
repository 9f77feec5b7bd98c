#!/usr/bin/env python3
"""Pins every resource that the res folders define to its number in the given R.java.

Usage: public_ids.py R.java out/values/public.xml res_dir [res_dir ...]
Writes <public> entries (aapt keeps those numbers) and an <item type="id"> for every
@+id/ name, so that ids used only inside layouts are defined for their <public> entry."""
import os, re, sys

r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
numbers, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6})", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = m.group(2)

defined, ids = set(), set()
values_tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
               "string-array": "array", "integer-array": "array", "array": "array", "integer": "integer", "bool": "bool"}
for res in res_dirs:
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
            ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind != "values":
                defined.add((kind, name.split(".")[0]))
                continue
            for tag, name_ in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
                if tag == "item":
                    m = re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"|<item\s[^>]*name="%s"[^>]*type="(\w+)"' % (name_, name_), text)
                    if m:
                        defined.add((m.group(1) or m.group(2), name_))
                elif tag in values_tags:
                    defined.add((values_tags[tag], name_.replace(".", "_")))
defined.update(("id", i) for i in ids)

with open(out, "w", encoding="utf-8") as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        fh.write('    <item type="id" name="%s"/>\n' % i)
    for (kind, name), number in sorted(numbers.items()):
        if (kind, name) in defined:
            fh.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, number))
    fh.write("</resources>\n")
