package app.ad;

/**
 * 进程 ABI.
 */
public class AbiUtil {

    /**
     * 当前进程是否为 64 位 (os.arch: aarch64 / x86_64 为 64 位, armv7l / armv8l / i686 为 32 位)
     */
    public static boolean is64Bit() {
        String arch = System.getProperty("os.arch");
        return arch != null && arch.contains("64");
    }
}
