#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that src/main/res defines and that the given
cn/drabevex/shaoxiang/R.java or cn/drabevex/buddha/common/R.java names, to the given value.
Run it after adding resources: python3 public_xml.py"""
import os, re, glob

ROOT = os.path.dirname(os.path.abspath(__file__))
RES = os.path.join(ROOT, 'src/main/res')
GIVEN = ['src/main/java/cn/drabevex/shaoxiang/R.java', 'src/main/java/cn/drabevex/buddha/common/R.java']
UNPINNABLE = {'anim'}  # aapt v1 puts attr at type 0x01, where the given anim ids are

given = {}
for f in GIVEN:
    text = open(os.path.join(ROOT, f)).read()
    for m in re.finditer(r'class (\w+) \{(.*?)\n    \}', text, re.S):
        for name, value in re.findall(r'int (\w+) = (0x[0-9a-fA-F]+|-?\d+);', m.group(2)):
            given[(m.group(1), name)] = int(value, 0)

defined = {}
values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'string-array': 'array',
               'integer-array': 'array', 'array': 'array', 'style': 'style', 'bool': 'bool', 'integer': 'integer'}
for path in glob.glob(os.path.join(RES, '*/*')):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    base = os.path.basename(path).split('.')[0]
    if folder == 'values':
        if os.path.basename(path) == 'public.xml':
            continue
        text = open(path).read()
        for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
            if tag in values_tags:
                defined[(values_tags[tag], name.replace('.', '_'))] = name
        for name in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text):
            defined[('id', name)] = name
    else:
        defined[(folder, base)] = base
        if path.endswith('.xml'):
            for name in re.findall(r'"@\+id/(\w+)"', open(path).read()):
                defined[('id', name)] = name

lines = []
for (kind, name), value in sorted(given.items(), key=lambda kv: kv[1]):
    if (kind, name) in defined and kind not in UNPINNABLE:
        if kind == 'id':
            lines.append('    <item type="id" name="%s" />' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, defined[(kind, name)], value))
with open(os.path.join(RES, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by public_xml.py: the ids that the given R classes hold. -->\n<resources>\n')
    out.write('\n'.join(lines) + '\n</resources>\n')
print('%d pins' % sum(1 for l in lines if '<public' in l))
