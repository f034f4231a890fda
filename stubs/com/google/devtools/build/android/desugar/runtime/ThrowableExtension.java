// Stand-in for desugar's ThrowableExtension (the D8/desugar runtime class that desugared builds call
// in place of Throwable methods; not a published library): prints the stack trace as Throwable does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
