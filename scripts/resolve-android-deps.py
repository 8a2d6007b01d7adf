#!/usr/bin/env python3
"""Dev-time helper (not run by the build): computes the flat, pinned AndroidX/Google dependency list for pom.xml.

Google/AndroidX POMs do not resolve well under Maven: exact ranges like [2.6.1] that conflict, AARs declared
without <type>aar</type> (material, play-services, firebase), KMP "root" artifacts whose .aar is an empty
placeholder. This walks the POMs (downloaded with mvn dependency:copy) Gradle-style: highest version wins,
AndroidX atomic groups aligned, KMP roots replaced by their -android/-jvm artifact, then prints either a
table or (--xml) <dependency> entries, each with <exclusions>*:*</exclusions>.

Usage: resolve-android-deps.py [--xml] g:a:v ... [pin=group:*:version | pin=group:artifact:version ...]"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET
M2 = os.path.expanduser('~/.m2/repository')
WORK = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'target', 'resolve-android-deps')
os.makedirs(WORK, exist_ok=True)
ANDROIDISH = re.compile(r'^(androidx\.|com\.google\.android\.material|com\.google\.firebase|com\.google\.android\.gms|com\.google\.android\.datatransport|com\.github\.bumptech|com\.facebook|io\.coil-kt|com\.caverock|com\.google\.android\.play|com\.android\.installreferrer|cat\.ereza|uk\.co\.samuelwall|com\.github\.clans|com\.github\.dmytrodanylyk|com\.vanniktech)')

def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit(): out.append((2, int(p), ''))
        else:
            rank = {'alpha':0,'beta':0,'rc':0}.get(re.sub(r'\d+','',p), 1)
            m = re.search(r'\d+', p)
            out.append((rank-1, int(m.group()) if m else 0, p))
    return out

def pom_path(g,a,v): return f"{M2}/{g.replace('.','/')}/{a}/{v}/{a}-{v}.pom"

def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs: return
    items = ''.join(f"<artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type></artifactItem>" for g,a,v in gavs)
    pom = f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>fetch</artifactId><version>1</version>
<build><plugins><plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>
<configuration><outputDirectory>{WORK}/poms</outputDirectory><artifactItems>{items}</artifactItems></configuration></plugin></plugins></build></project>"""
    open(f'{WORK}/fetchpom.xml','w').write(pom)
    r = subprocess.run(['mvn','-B','-q','-f',f'{WORK}/fetchpom.xml','dependency:copy'],capture_output=True,text=True)
    if r.returncode:
        # fall back one by one to find missing ones
        for g,a,v in gavs:
            subprocess.run(['mvn','-B','-q','dependency:get',f'-Dartifact={g}:{a}:{v}:pom','-Dtransitive=false'],capture_output=True,text=True,cwd=WORK)

def parse(g,a,v):
    p = pom_path(g,a,v)
    if not os.path.exists(p): return None, []
    t = ET.parse(p).getroot()
    ns = {'m': t.tag.split('}')[0][1:]} if t.tag.startswith('{') else {'m':''}
    def f(e, name):
        x = e.find(f'm:{name}', ns) if ns['m'] else e.find(name)
        return x.text.strip() if x is not None and x.text else None
    packaging = f(t,'packaging') or 'jar'
    deps = []
    dl = t.find('m:dependencies', ns) if ns['m'] else t.find('dependencies')
    if dl is not None:
        for d in list(dl):
            scope = f(d,'scope') or 'compile'
            if scope in ('test','provided','system','import'): continue
            if (f(d,'optional') or 'false') == 'true': continue
            ver = f(d,'version') or ''
            ver = ver.strip('[]()').split(',')[0]
            deps.append((f(d,'groupId'), f(d,'artifactId'), ver, f(d,'type') or 'jar', scope))
    return packaging, deps

ATOMIC = re.compile(r'^androidx\.(lifecycle|compose\.[a-z]+|media3|activity|fragment|work|room|savedstate|emoji2|core|appcompat|sqlite|navigation|arch\.core)$')
def main(roots, pins):
    best = {}   # ga -> version
    typed = {}  # ga -> set of declared types
    edges = {}
    for r in roots:
        g,a,v = r.split(':'); best[(g,a)] = pins.get((g,'*'), v)
    done = set(); missing = set()
    while True:
      changed = False
      while True:
        todo = [(g,a,v) for (g,a),v in best.items() if (g,a,v) not in done and ANDROIDISH.match(g)]
        if not todo: break
        fetch(todo)
        for g,a,v in todo:
            done.add((g,a,v))
            pk, deps = parse(g,a,v)
            if pk is None: missing.add((g,a,v)); continue
            typed.setdefault((g,a),set())
            edges[(g,a)] = deps
            for dg,da,dv,dt,ds in deps:
                if not dv: continue
                typed.setdefault((dg,da),set()).add(dt)
                if (dg,da) in pins: best[(dg,da)] = pins[(dg,da)]; continue
                if (dg,'*') in pins: best[(dg,da)] = pins[(dg,'*')]; continue
                cur = best.get((dg,da))
                if cur is None or vkey(dv) > vkey(cur): best[(dg,da)] = dv
      # align atomic groups to their max version
      gmax = {}
      for (g,a),v in best.items():
          if ATOMIC.match(g) and (g,a) not in pins and (g,'*') not in pins:
              if g not in gmax or vkey(v) > vkey(gmax[g]): gmax[g] = v
      for (g,a),v in list(best.items()):
          if g in gmax and (g,a) not in pins and (g,'*') not in pins and v != gmax[g]:
              best[(g,a)] = gmax[g]; changed = True
      if not changed: break
    names = set(best)
    for (g,a),v in sorted(best.items()):
        if (g,a+'-android') in names or (g,a+'-jvm') in names:
            if not XML: print(f"#kmp-root-dropped {g}:{a}:{v}")
            continue
        p,_ = parse(g,a,v) if ANDROIDISH.match(g) else ('?',[])
        if XML:
            if p in ('aar','jar'):
                t = '<type>aar</type>' if p == 'aar' else ''
                print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
                      '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
            else:
                print(f'    <!-- plain JVM dependency wanted by the above: {g}:{a}:{v} -->')
        else:
            print(f"{g}:{a}\t{v}\t{p}\tdeclared-as:{','.join(sorted(typed.get((g,a),[])))}")
    for m in sorted(missing): print(('    <!-- MISSING ' if XML else 'MISSING ') + ':'.join(m) + (' -->' if XML else ''))

XML = '--xml' in sys.argv
if __name__ == '__main__':
    sys.argv = [x for x in sys.argv if x != '--xml']
    roots = [x for x in sys.argv[1:] if not x.startswith('pin=')]
    pins = {}
    for x in sys.argv[1:]:
        if x.startswith('pin='):
            g,a,v = x[4:].split(':'); pins[(g,a)] = v
    main(roots, pins)
