package textflow;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class TextFlowLambda1 implements Function2 {
    public final static TextFlowLambda1 INSTANCE = new TextFlowLambda1();

    public final void render(Composer composer, int changed) {
        // Only the low two bits of changed are tested: changed 6 gives 6 & 3 = 2, and if
        // composer.getSkipping() also holds, only skipToGroupEnd() runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1535469542, changed, -1, "com.dci.evrorex.newstoryreader.ComposableSingletons$TextFlowKt.lambda-1.<anonymous> (TextFlow.kt:72)");
            }

            // The composable content itself is empty; only the trace calls remain.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // p2 must be a Number, or the cast throws. Always returns Unit.
        render((Composer)p1, ((Number)p2).intValue());
        return Unit.INSTANCE;
    }
}
