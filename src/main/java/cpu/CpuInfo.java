/*
 * Reports how many processors the runtime makes available to this JVM.
 */
package cpu;

/* package */ abstract class CpuInfo {
    static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
