// The Android part of the Maven build (run by gmavenplus in generate-sources):
// 1. unpacks each AAR and puts its classes.jar (and libs/*.jar) on the class path in place of the AAR;
// 2. writes the compile class path to target/classpath.txt, and the compiler arguments for compile-set;
// 3. copies src/main/java less build-excludes.txt to the source folder that the compilers read;
// 4. links the resources with aapt: R.java for the app and each R package, the resource package for Robolectric.
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager

def base = project.basedir
def target = new File(project.build.directory)
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')

def unzip = { File zip, File dest ->
    def zf = new ZipFile(zip)
    try {
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { Files.copy(it, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        }
    } finally { zf.close() }
}

// Jetifier rewrites the libraries in the property `jetify` (groupId:artifactId, built on the old support
// library) to AndroidX, as Android's own build does
def jetified = new File(target, 'jetified')
def jetifyNames = (project.properties['jetify'] ?: '').split(/\s+/).findAll { it } as Set
def jetify = { File jar, File out ->
    if (!out.exists() || out.lastModified() < jar.lastModified()) {
        out.parentFile.mkdirs()
        def config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
        // Processor.Companion is the Kotlin companion object (a static field), which Groovy would take for the nested class
        def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
        companion.createProcessor3(config, false, false, false, false, false, null)
            .transform2([new com.android.tools.build.jetifier.processor.FileMapping(jar, out)] as Set, true, false)
    }
    out
}

// 1. AARs
def libraryRes = []
def libraryPackages = []
def artifacts = new LinkedHashSet(project.artifacts)
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        stamp.text = a.file.path
    }
    a.artifactHandler = jarHandler
    a.file = new File(dir, 'classes.jar')
    if ("${a.groupId}:${a.artifactId}".toString() in jetifyNames) a.file = jetify(a.file, new File(jetified, "${a.groupId}-${a.artifactId}.jar"))
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { lib ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-${lib.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        extra.file = lib
        artifacts << extra
    }
    def res = new File(dir, 'res')
    if (a.scope == 'test') return
    if (res.isDirectory() && res.list().length > 0) libraryRes << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def pkg = (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
        if (pkg && res.isDirectory()) libraryPackages << pkg
    }
}
project.artifacts.findAll { it.type == 'jar' && "${it.groupId}:${it.artifactId}".toString() in jetifyNames }.each { a ->
    a.file = jetify(a.file, new File(jetified, a.file.name))
}
project.artifacts = artifacts

// 2. the class path and the compiler arguments, for ../shared/tools/compile-set (build-support/compile-set)
def classpath = project.compileClasspathElements.findAll { new File(it) != new File(project.build.outputDirectory) }
target.mkdirs()
new File(target, 'classpath.txt').text = classpath.join('\n') + '\n'
def repo = session.localRepository.basedir
def kotlinVersion = project.properties['kotlin.version']
def autoValue = project.properties['autovalue.version']
def res = new File(base, 'src/main/res')
// -XDshould-stop.ifError=FLOW: else javac skips annotation processing once any file has an error, and no
// AutoValue_ class is made in compile-set's rounds
new File(target, 'compile-set.env').text = """\
KOTLINC_ARGS='-Xnullability-annotations=@android.annotation:warn -Xplugin=${repo}/org/jetbrains/kotlin/kotlin-android-extensions/${kotlinVersion}/kotlin-android-extensions-${kotlinVersion}.jar -P plugin:org.jetbrains.kotlin.android:package=${project.properties['app.package']} -P plugin:org.jetbrains.kotlin.android:variant=main;${res} -P plugin:org.jetbrains.kotlin.android:experimental=true'
JAVAC_ARGS='-processorpath ${repo}/com/google/auto/value/auto-value/${autoValue}/auto-value-${autoValue}.jar -XDshould-stop.ifError=FLOW'
"""

// 3. the sources that compile
def src = new File(base, 'src/main/java')
def filtered = new File(project.properties['filtered.sources'])
def excludesFile = new File(base, 'build-excludes.txt')
def excludes = excludesFile.exists() ? excludesFile.readLines()*.trim().findAll { it } as Set : [] as Set
filtered.deleteDir()
src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = src.toPath().relativize(f.toPath()).toString()
    if (!(rel.endsWith('.java') || rel.endsWith('.kt')) || excludes.contains(rel)) return
    def out = new File(filtered, rel)
    out.parentFile.mkdirs()
    Files.copy(f.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING)
}

// the stand-ins for outside code that no registry serves (stubs/): always compiled
def stubs = new File(base, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)

// 4. resources
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def rDir = new File(project.properties['r.sources'])
rDir.deleteDir(); rDir.mkdirs()
project.addCompileSourceRoot(rDir.path)
if (manifest.exists()) {
    def apk = new File(target, 'resources.ap_')
    def packages = (project.properties['r.packages'].split(/[\s:]+/).findAll { it } + libraryPackages).unique()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', rDir.path, '-M', manifest.path,
               '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', apk.path]
    if (packages) cmd += ['--extra-packages', packages.join(':')]
    if (res.isDirectory()) cmd += ['-S', res.path]
    libraryRes.each { cmd += ['-S', it.path] }
    def assets = new File(base, 'src/main/assets')
    if (assets.isDirectory()) cmd += ['-A', assets.path]
    def proc = cmd.execute()
    def out = new StringBuilder()
    proc.consumeProcessOutput(out, out)
    if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n${out}")
    def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
    config.parentFile.mkdirs()
    def props = new Properties()
    props['android_merged_manifest'] = manifest.path
    props['android_resource_apk'] = apk.path
    props['android_custom_package'] = project.properties['app.package']
    if (assets.isDirectory()) props['android_merged_assets'] = assets.path
    config.withWriter { props.store(it, 'written by build-support/android.groovy') }
}
