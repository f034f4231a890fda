#!/usr/bin/env python3
"""Finds which source files compile, and keeps the pom's list of first-commit files not built yet.

Needs one `mvn generate-sources` first (unpacked AARs, dependencies). It links the resources with aapt
into a scratch folder, then compiles src/main/java, stubs/ and the R classes with javac (no source
path), drops the files that fail and compiles again until the rest compiles.
  tools/build-list.py                 print the counts, and each failing file's first errors
  tools/build-list.py --under PREFIX  only the errors of files whose path starts with PREFIX
  tools/build-list.py --write         also write the pom's excludes list (first-commit files that fail)
A failing file of stubs/ is listed too (and left out like the others); then the tests (src/test/java)
are compiled against what compiles, and the failing ones go to the pom's testExcludes list.
"""
import argparse, glob, os, re, shutil, subprocess, sys, tempfile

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
# the AARs' jars themselves, not target/classes: that also holds classes of earlier builds
aar_jars = lambda d: ':'.join(sorted(glob.glob(os.path.abspath(d) + '/*/classes.jar') +
                                     glob.glob(os.path.abspath(d) + '/*/libs/*.jar')))
cp = open(cpfile).read().strip() + ':' + aar_jars('target/aar/main-unpacked')
test_cpfile = 'target/build-list-testcp.txt'
if not os.path.exists(test_cpfile):
    subprocess.run(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + test_cpfile,
                    '-Dmdep.includeScope=test'], check=True, stdout=subprocess.DEVNULL)
test_cp = cp + ':' + open(test_cpfile).read().strip() + ':' + aar_jars('target/aar/test-unpacked')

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

def compiling(srcs, cp, out):
    """Drops failing files until javac compiles the rest; gives the rest and each dropped file's errors."""
    cur = sorted(srcs)
    errors = {}
    for it in range(60):
        open(os.path.join(scratch, 'srcs'), 'w').write('\n'.join(cur))
        shutil.rmtree(out, ignore_errors=True)  # javac may have written classes of a failed round
        r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-implicit:none', '-encoding', 'UTF-8',
                            '-sourcepath', os.path.join(scratch, 'none'), '-cp', cp, '-d', out,
                            '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-XDshould-stop.at=FLOW',
                            '@' + os.path.join(scratch, 'srcs')], capture_output=True, text=True)
        if r.returncode == 0:
            return cur, errors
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
    sys.exit('no end to the failing files')


def java_files(*dirs):
    return [os.path.join(dp, f) for d in dirs for dp, dn, fn in os.walk(d) for f in fn if f.endswith('.java')]


srcs = java_files('src/main/java', 'stubs', rdir)
cur, errors = compiling(srcs, cp, os.path.join(scratch, 'out'))
tests = java_files('src/test/java')
test_cur, test_errors = compiling(tests, test_cp + ':' + os.path.join(scratch, 'out'), os.path.join(scratch, 'test-out'))
errors.update(test_errors)

main = sorted(s for s in srcs if not s.startswith(rdir))
out = sorted(set(main) - set(cur))
test_out = sorted(set(tests) - set(test_cur))
print('%d of %d source files compile, %d not yet; %d of %d test files compile' % (
    len(main) - len(out), len(main), len(out), len(tests) - len(test_out), len(tests)))
for f in out + test_out:
    if f.startswith(args.under) or f.split('/', 3)[-1].startswith(args.under):
        print(f, *errors.get(f, [])[:args.errors], sep='\n  ')
if args.write:
    pom = open('pom.xml').read()
    for name, files in (('not built yet', out), ('tests not built yet', test_out)):
        body = ''.join('            <%s>%s</%s>\n' % (
            'testExclude' if name.startswith('tests') else 'exclude',
            f.split('/', 3)[-1] if f.startswith('src/') else f.split('/', 1)[-1],
            'testExclude' if name.startswith('tests') else 'exclude') for f in files)
        pom = re.sub(r'(<!-- %s: begin -->\n).*?(\s*<!-- %s: end -->)' % (name, name),
                     lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
shutil.rmtree(scratch)
