#!/usr/bin/env python3
"""Finds which source files compile, and keeps the pom's list of first-commit files not built yet.

Needs one `mvn generate-sources` first (unpacked AARs, dependencies). It links the resources with aapt
into a scratch folder, then compiles src/main/java, stubs/ and the R classes with javac (no source
path), drops the files that fail and compiles again until the rest compiles.
  tools/build-list.py                 print the counts, and each failing file's first errors
  tools/build-list.py --under PREFIX  only the errors of files whose path starts with PREFIX
  tools/build-list.py --write         also write the pom's excludes list (first-commit files that fail)
A failing file of stubs/ is listed too (and left out like the others).
"""
import argparse, os, re, shutil, subprocess, sys, tempfile

ap = argparse.ArgumentParser()
ap.add_argument('--under', default='')
ap.add_argument('--write', action='store_true')
ap.add_argument('--errors', type=int, default=3, help='errors shown a file')
args = ap.parse_args()

root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
scratch = tempfile.mkdtemp(prefix='build-list-')
cpfile = 'target/build-list-cp.txt'
if not os.path.exists(cpfile):
    subprocess.run(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                    '-Dmdep.includeScope=compile'], check=True, stdout=subprocess.DEVNULL)
cp = open(cpfile).read().strip() + ':' + os.path.abspath('target/classes')

res = ['-S', 'src/main/res']
extra = ['im.baida.ui']
for d in sorted(os.listdir('target/aar/main-unpacked')):
    d = os.path.join('target/aar/main-unpacked', d)
    man = os.path.join(d, 'AndroidManifest.xml')
    if os.path.isdir(os.path.join(d, 'res')):
        res += ['-S', os.path.join(d, 'res')]
    if os.path.exists(man):
        m = re.search(r'package="([^"]+)"', open(man).read())
        if m and (os.path.isdir(os.path.join(d, 'res')) or os.path.exists(os.path.join(d, 'R.txt'))):
            extra.append(m.group(1))
rdir = os.path.join(scratch, 'r')
os.makedirs(rdir)
assets = ['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []
r = subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml'] + res
                   + assets + ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rdir,
                   '--extra-packages', ':'.join(sorted(set(extra)))], capture_output=True, text=True)
if r.returncode:
    sys.exit('aapt failed:\n' + r.stderr[-4000:])

srcs = []
for d in ['src/main/java', 'stubs', rdir]:
    for dp, dn, fn in os.walk(d):
        srcs += [os.path.join(dp, f) for f in fn if f.endswith('.java')]
cur = sorted(srcs)
errors = {}
for it in range(60):
    open(os.path.join(scratch, 'srcs'), 'w').write('\n'.join(cur))
    r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-implicit:none', '-encoding', 'UTF-8',
                        '-sourcepath', os.path.join(scratch, 'none'), '-cp', cp, '-d', os.path.join(scratch, 'out'),
                        '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-XDshould-stop.at=FLOW',
                        '@' + os.path.join(scratch, 'srcs')], capture_output=True, text=True)
    if r.returncode == 0:
        break
    bad = set()
    lines = r.stderr.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r'^(\S+\.java):(\d+): error: (.*)', line)
        if m:
            f = m.group(1)
            bad.add(f)
            msg = m.group(3)
            if i + 3 < len(lines) and lines[i + 3].strip().startswith('symbol:'):
                msg += ' (' + lines[i + 3].strip() + ')'
            errors.setdefault(f, []).append(m.group(2) + ': ' + msg)
    if any(b.startswith(rdir) for b in bad):
        sys.exit('R fails to compile:\n' + r.stderr[-4000:])
    if not bad:
        sys.exit('javac failed without file errors:\n' + r.stderr[-4000:])
    cur = [c for c in cur if c not in bad]

main = sorted(s for s in srcs if not s.startswith(rdir))
out = sorted(set(main) - set(cur))
print('%d of %d source files compile, %d not yet' % (len(main) - len(out), len(main), len(out)))
for f in out:
    if f.startswith(args.under) or f.startswith('src/main/java/' + args.under):
        print(f, *errors.get(f, [])[:args.errors], sep='\n  ')
if args.write:
    body = ''.join('            <exclude>%s</exclude>\n' % (f.split('/', 3)[-1] if f.startswith('src/') else f.split('/', 1)[-1])
                   for f in out)
    pom = open('pom.xml').read()
    pom = re.sub(r'(<!-- not built yet: begin -->\n).*?(\s*<!-- not built yet: end -->)',
                 lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
shutil.rmtree(scratch)
