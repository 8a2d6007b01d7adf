package textflow;

import kotlin.jvm.functions.Function2;

public final class TextFlowComposables {
    public static final TextFlowComposables instance = new TextFlowComposables();
    /**
     * Each key here equals the one its lambda class passes to traceEventStart; change both together.
     */
    private static Function2 lambda1 = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1535469542, false, TextFlowLambda1.INSTANCE);
    private static Function2 lambda2 = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-906840644, false, TextFlowLambda2.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }
}
