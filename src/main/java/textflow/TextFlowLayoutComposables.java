package textflow;

import kotlin.jvm.functions.Function2;

public final class TextFlowLayoutComposables {
    public static final TextFlowLayoutComposables instance = new TextFlowLayoutComposables();
    /**
     * This key equals the one TextFlowLayoutLambda1 passes to traceEventStart; keep the two equal.
     */
    private static Function2 lambda1 = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1114062498, false, TextFlowLayoutLambda1.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }
}
