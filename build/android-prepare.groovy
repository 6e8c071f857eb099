// Runs inside Maven (gmavenplus-plugin, phase generate-sources). Does what the Android Gradle plugin
// would: unpack AARs, jetify support-library bytecode, compile resources with aapt, and tell
// Robolectric where the compiled resources are.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import groovy.json.JsonSlurper
import groovy.xml.XmlSlurper
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def props = project.properties
File target = new File(project.build.directory)
File classesDir = new File(project.build.outputDirectory)
File testClassesDir = new File(project.build.testOutputDirectory)
File manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
File appRes = new File(project.basedir, 'src/main/res')
File appAssets = new File(project.basedir, 'src/main/assets')
File genR = new File(target, 'generated-sources/r')
File resApk = new File(target, 'resources.ap_')
String appPackage = new XmlSlurper().parse(manifest).@package.text()

// ---- 1. unpack AARs -------------------------------------------------------------------------
def unzip = { File zip, File dest ->
    dest.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}
def mainAars = [], testAars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(target, "aars/${a.groupId}/${a.artifactId}-${a.version}")
    if (!dir.isDirectory() || dir.lastModified() < a.file.lastModified()) unzip(a.file, dir)
    (a.scope == 'test' ? testAars : mainAars) << dir
}
log.info("AARs: ${mainAars.size()} main, ${testAars.size()} test")

// ---- 2. jetifier map (android.support -> androidx), from jetifier-core's own config ----------
String cfg = this.class.classLoader.getResourceAsStream('default.generated.config').getText('UTF-8')
        .readLines().findAll { !it.trim().startsWith('#') }.join('\n')
Map<String, String> jetMap = new JsonSlurper().parseText(cfg).map.types
class JetifyRemapper extends Remapper {
    Map<String, String> m
    JetifyRemapper(Map<String, String> m) { super(); this.m = m }
    @Override String map(String name) {
        if (!name.startsWith('android/support/') && !name.startsWith('android/arch/')) return name
        int i = name.indexOf('$')
        String outer = i < 0 ? name : name.substring(0, i)
        String t = m[outer]
        return t == null ? name : t + (i < 0 ? '' : name.substring(i))
    }
    // string constants naming support classes (reflection, annotation processors' type lookups)
    @Override Object mapValue(Object v) {
        if (v instanceof String && (v.startsWith('android.support.') || v.startsWith('android.arch.'))) {
            String r = map(v.replace('.', '/'))
            return r.contains('/') ? r.replace('/', '.') : v
        }
        return super.mapValue(v)
    }
}
def remapper = new JetifyRemapper(jetMap)
List<String> SUPPORT = ['android/support/', 'android.support.', 'android/arch/', 'android.arch.']
def containsSupport = { byte[] b ->
    String latin1 = new String(b, 'ISO-8859-1')   // class-file constant pool strings are (modified) UTF-8
    SUPPORT.any { latin1.contains(it) }
}
def jetifyClass = { byte[] bytes ->
    ClassReader cr = new ClassReader(bytes)
    ClassWriter cw = new ClassWriter(0)
    cr.accept(new ClassRemapper(cw, remapper), 0)
    cw.toByteArray()
}
int jetified = 0
def copyJar = { File jar, File dest ->
    new ZipFile(jar).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            if (e.directory || e.name == 'META-INF/MANIFEST.MF') return
            byte[] bytes = zf.getInputStream(e).bytes
            if (e.name.endsWith('.class') && containsSupport(bytes)) {
                bytes = jetifyClass(bytes)
                jetified++
            }
            File out = new File(dest, e.name)
            out.parentFile.mkdirs()
            out.bytes = bytes
        }
    }
}
// ---- 3. AAR classes -> target/classes (main) and target/test-classes (test) -------------------
[[mainAars, classesDir], [testAars, testClassesDir]].each { dirs, dest ->
    dirs.each { File d ->
        File cj = new File(d, 'classes.jar')
        if (cj.isFile()) copyJar(cj, dest)
        new File(d, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { copyJar(it, dest) }
    }
}
log.info("jetified ${jetified} classes")

// ---- 3b. annotation processors: resolve (transitively), jetify, expose as ${android.processorpath} ---
// (arouter-compiler 1.5.2 looks up "android.support.v4.app.Fragment"; AGP's jetifier rewrites it too)
def repoSystem = session.container.lookup(org.eclipse.aether.RepositorySystem)
File procDir = new File(target, 'processors'); procDir.mkdirs()
def procPath = []
(props['android.annotationProcessors'] ?: '').split(/[,\s]+/).findAll { it }.each { coords ->
    def collect = new org.eclipse.aether.collection.CollectRequest(
            new org.eclipse.aether.graph.Dependency(new org.eclipse.aether.artifact.DefaultArtifact(coords), 'runtime'),
            project.remoteProjectRepositories)
    def res = repoSystem.resolveDependencies(session.repositorySession,
            new org.eclipse.aether.resolution.DependencyRequest(collect, null))
    res.artifactResults*.artifact.each { art ->
        File f = art.file
        File out = new File(procDir, f.name)
        if (!out.isFile() || out.lastModified() < f.lastModified()) {
            new ZipFile(f).withCloseable { zf ->
                boolean needs = zf.entries().toList().any { !it.directory && it.name.endsWith('.class') && containsSupport(zf.getInputStream(it).bytes) }
                if (!needs) { out.bytes = f.bytes; return }
                new java.util.zip.ZipOutputStream(out.newOutputStream()).withCloseable { zos ->
                    zf.entries().each { ZipEntry e ->
                        if (e.directory) return
                        byte[] b = zf.getInputStream(e).bytes
                        if (e.name.endsWith('.class') && containsSupport(b)) b = jetifyClass(b)
                        zos.putNextEntry(new ZipEntry(e.name)); zos.write(b); zos.closeEntry()
                    }
                }
                log.info("jetified annotation processor jar ${f.name}")
            }
        }
        if (!procPath.contains(out.path)) procPath << out.path
    }
}
project.properties['android.processorpath'] = procPath.join(File.pathSeparator)

// ---- 4. aapt: R.java for the app + every library package, and the resource APK ----------------
def pkgs = new LinkedHashSet<String>()
def resDirs = []
mainAars.each { File d ->
    File m = new File(d, 'AndroidManifest.xml')
    if (m.isFile()) pkgs << new XmlSlurper().parse(m).@package.text()
    File r = new File(d, 'res')
    if (r.isDirectory() && r.list().length > 0) resDirs << r
}
pkgs.remove(appPackage); pkgs.remove('')

// aapt (v1) does not understand some things aapt2-era AARs contain; rewrite the unpacked copies:
//  <id name="x"/>                         -> <item type="id" name="x"/>
//  <attr name="android:foo" format="..."/> -> <attr name="android:foo"/>  (format of framework attrs may not be redefined)
//  "@id/x" in layouts etc.                 -> "@+id/x"
//  <dimen name="x">30%</dimen>             -> <item type="dimen" format="fraction" name="x">30%</item>
//  res/*-v30 and above                     -> deleted (framework-res.apk is API 29)
int sanitized = 0
resDirs.each { File r ->
    // resource folders for API levels above the framework we link against (-vNN, NN > 29) cannot be linked
    r.listFiles().findAll { it.isDirectory() && (it.name =~ /-v(\d+)(-|$)/).with { m -> m.find() && (m.group(1) as int) > 29 } }.each {
        it.deleteDir(); sanitized++
    }
    // forward references: aapt2 accepts @id/x before the @+id/x that defines it, aapt1 does not
    r.listFiles().findAll { it.isDirectory() && !it.name.startsWith('values') }.each { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') }.each { File x ->
            String t = x.getText('UTF-8')
            String n = t.replace('"@id/', '"@+id/')
            if (n != t) { x.setText(n, 'UTF-8'); sanitized++ }
        }
    }
    r.listFiles().findAll { it.isDirectory() && it.name.startsWith('values') }.each { vd ->
        vd.listFiles().findAll { it.name.endsWith('.xml') }.each { File x ->
            String t = x.getText('UTF-8')
            String n = t.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
                        .replaceAll(/<id(\s+name="[^"]*")\s*>\s*<\/id>/, '<item type="id"$1/>')
                        .replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")/, '$1$2')
                        .replaceAll(/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/, '$1')
                        .replaceAll(/<dimen(\s+name="[^"]*")\s*>([-0-9.]+%p?)<\/dimen>/, '<item type="dimen" format="fraction"$1>$2</item>')
            if (n != t) { x.setText(n, 'UTF-8'); sanitized++ }
        }
    }
}
log.info("aapt1-compat rewrites in ${sanitized} values files")
genR.mkdirs()
def cmd = [props['aapt'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', props['android.framework.res'],
           '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
cmd += ['-J', genR.path, '-F', resApk.path, '--extra-packages', pkgs.join(':')]
log.info("aapt with ${resDirs.size()} library res dirs, ${pkgs.size()} extra packages")
log.debug(cmd.join(' '))
def proc = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
String out = proc.inputStream.text
int rc = proc.waitFor()
if (out.trim()) log.info(out.trim())
if (rc != 0) throw new IllegalStateException("aapt failed (exit ${rc}):\n${cmd.join(' ')}")

// ---- 5. Robolectric: where the merged manifest and the compiled resources are -----------------
File cfgFile = new File(testClassesDir, 'com/android/tools/test_config.properties')
cfgFile.parentFile.mkdirs()
cfgFile.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${resApk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"

// ---- 6. stand-in native libraries (stubs/native/<name>.c -> target/native/lib<name>.so) ---------
File nativeSrc = new File(project.basedir, 'stubs/native')
File nativeOut = new File(target, 'native'); nativeOut.mkdirs()
String jdkInclude = new File(System.getProperty('java.home'), 'include').path
nativeSrc.listFiles()?.findAll { it.name.endsWith('.c') }?.each { File c ->
    File so = new File(nativeOut, 'lib' + (c.name - '.c') + '.so')
    if (so.isFile() && so.lastModified() >= c.lastModified()) return
    def gcc = ['gcc', '-shared', '-fPIC', '-O2', "-I${jdkInclude}", "-I${jdkInclude}/linux", '-o', so.path, c.path]
    def p = new ProcessBuilder(gcc.collect { it.toString() }).redirectErrorStream(true).start()
    String o = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("gcc failed for ${c.name}:\n${o}")
}
