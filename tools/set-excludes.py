#!/usr/bin/env python3
"""Writes the pom's list of first-commit files not built yet (maven-compiler-plugin excludes).
Usage: tools/set-excludes.py LIST  (one path a line, relative to src/main/java or the repo root)."""
import re, sys
paths = sorted({l.strip().replace('src/main/java/', '') for l in open(sys.argv[1]) if l.strip()})
body = ''.join('            <exclude>%s</exclude>\n' % p for p in paths)
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- not built yet: begin -->\n).*?(\s*<!-- not built yet: end -->)',
             lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(paths), 'files not built yet')
