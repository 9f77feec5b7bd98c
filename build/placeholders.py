#!/usr/bin/env python3
"""Writes a placeholder PNG (one solid square, its colour taken from the name) for every drawable that the code
or the layouts name and src/main/res/drawable does not hold yet. Run from the project root."""
import glob, hashlib, os, re, struct, zlib

names = set()
for path in glob.glob("src/main/java/**/*.java", recursive=True) + glob.glob("src/main/res/**/*.xml", recursive=True):
    text = open(path, encoding="utf-8").read()
    names.update(re.findall(r"R\.drawable\.(\w+)", text) + re.findall(r"@drawable/(\w+)", text))
have = {os.path.splitext(f)[0] for f in os.listdir("src/main/res/drawable")}

def png(path, rgb, size=32):
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as fh:
        fh.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
                 + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

for name in sorted(names - have):
    digest = hashlib.md5(name.encode()).digest()
    png("src/main/res/drawable/%s.png" % name, tuple(64 + b % 160 for b in digest[:3]))
    print("placeholder", name)
