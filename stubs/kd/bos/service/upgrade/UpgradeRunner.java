/*
 * Stand-in for the host upgrade framework's runner: creates each service class named in the
 * arguments, calls beforeExecuteSqlWithResult then afterExecuteSqlWithResult, and prints each
 * result. Exits with 1 when one failed.
 */
package kd.bos.service.upgrade;

public final class UpgradeRunner {

    private UpgradeRunner() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        boolean allSucceeded = true;
        for (String className : args) {
            IUpgradeService service = (IUpgradeService) Class.forName(className).getDeclaredConstructor().newInstance();
            UpgradeResult before = service.beforeExecuteSqlWithResult(null, null, null, null);
            UpgradeResult after = service.afterExecuteSqlWithResult(null, null, null, null);
            allSucceeded &= print(className, "before", before) & print(className, "after", after);
        }
        if (!allSucceeded) {
            System.exit(1);
        }
    }

    private static boolean print(String className, String step, UpgradeResult result) {
        System.out.println(className + " " + step + ": success=" + result.isSuccess()
                + (result.getErrorInfo() == null ? "" : " errorInfo=" + result.getErrorInfo()));
        return result.isSuccess();
    }
}
