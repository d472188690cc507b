#!/usr/bin/env python3
"""Keeps pom.xml's exclude list to the files of src/main/java that do not compile.

Compiles (mvn -o compile), adds each file with an error to the list, and repeats until the build
compiles; --reset starts again from an empty list. Each file's first error becomes its reason in
README.md's list of files kept out. Files named as arguments are never excluded.
--retry=REGEX first takes back in the listed files whose path matches REGEX.
Usage, from the project's root: python3 .ci/excludes.py [--reset] [--retry=REGEX] [FILE ...]
"""
import re, subprocess, sys

ERR = re.compile(r'^\[ERROR\] (?:file://)?/\S*?/target/included-src/([^\s:\[]+\.(?:kt|java))[:\[]\S*\s+(.*)$', re.M)
STUB = re.compile(r'(?:file://)?/\S*?/(stubs/[^\s:\[]+\.(?:kt|java)|src/main/java/com/mindupload/app/\S+)')


def listed(text, start, end):
    return re.search(re.escape(start) + r'\n(.*?)' + re.escape(end), text, re.S)


def read():
    body = listed(open('pom.xml').read(), '<!--EXCLUDES-->', '<!--/EXCLUDES-->').group(1)
    reasons = {}
    readme = listed(open('README.md').read(), '<!--EXCLUDED-->', '<!--/EXCLUDED-->')
    for line in (readme.group(1) if readme else '').splitlines():
        m = re.match(r'- `(.+?)`: (.*)', line)
        if m:
            reasons[m.group(1)] = m.group(2)
    return {e: reasons.get(e, '') for e in re.findall(r'<exclude>(.*?)</exclude>', body)}


def write(excluded):
    for name, start, end, line in (
            ('pom.xml', '<!--EXCLUDES-->', '<!--/EXCLUDES-->', '                    <exclude>{}</exclude>\n'),
            ('README.md', '<!--EXCLUDED-->', '<!--/EXCLUDED-->', '- `{}`: {}\n')):
        text = open(name).read()
        m = listed(text, start, end)
        body = ''.join(line.format(e, excluded[e]) for e in sorted(excluded))
        text = text[:m.start(1)] + body + (' ' * 20 if name == 'pom.xml' else '') + text[m.end(1):]
        open(name, 'w').write(text)


def main():
    excluded = {} if '--reset' in sys.argv else read()
    for arg in sys.argv[1:]:
        if arg.startswith('--retry='):
            excluded = {e: r for e, r in excluded.items() if not re.search(arg[8:], e)}
    keep = {a for a in sys.argv[1:] if not a.startswith('--')}
    write(excluded)
    while True:
        subprocess.run(['rm', '-rf', 'target/included-src', 'target/classes'])
        r = subprocess.run(['mvn', '-q', '-B', '-o', 'compile'], capture_output=True, text=True)
        out = r.stdout + r.stderr
        if r.returncode == 0:
            print('compiles;', len(excluded), 'files excluded')
            return 0
        bad = {}
        for m in ERR.finditer(out):
            reason = m.group(2).strip()
            symbol = re.match(r'(?:\[ERROR\])?\s+symbol:\s+(.*)', out[m.end() + 1:].split('\n', 1)[0])
            if symbol:
                reason += ': ' + symbol.group(1).strip()
            bad.setdefault(m.group(1), reason.replace('`', "'")[:160])
        stubs = set(STUB.findall(out))
        if stubs or not set(bad) - keep:
            print(out[-4000:])
            print('errors outside the excluded files:', stubs)
            return 1
        for f in set(bad) - keep:
            excluded[f] = bad[f]
        print('excluded', len(excluded), flush=True)
        write(excluded)


if __name__ == '__main__':
    sys.exit(main())
