package app.compose;

import androidx.compose.runtime.d_2;
import androidx.compose.runtime.f_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.v2_2;

public abstract class SlotTableKt {

	public static final int countNodes(v2_2 slots, d_2 anchor, f_2 applier) {
		return app.compose.SlotTableKt.countNodesInGroup(slots, anchor, applier);
	}

	private static final int countNodesInGroup(v2_2 slots, d_2 anchor, f_2 applier) {
		int target;
		boolean valid;
		target = slots.G(anchor);
		valid = slots.a0() < target;
		o_2.Q(valid);
		app.compose.SlotTableKt.skipToGroupEnd(slots, applier, target);
		int count = app.compose.SlotTableKt.countLeadingNodes(slots);
		// The loop runs until slots.a0() reaches target. count restarts at 0 after each applier.g
		// call, so only the nodes that follow it are returned.
		while (slots.a0() < target) {
			if (slots.l0(target)) {
				if (slots.q0()) {
					applier.g(slots.A0(slots.a0()));
					count = 0;
				}
				slots.b1();
				continue;
			} else {
				count += slots.U0();
			}
		}
		// After the loop, slots.a0() must equal target exactly, not have passed it.
		valid = slots.a0() == target;
		o_2.Q(valid);
		return count;
	}

	private static final int countLeadingNodes(v2_2 slots) {
		int current;
		int end;
		end = slots.a0();
		current = slots.c0();
		while (current >= 0) {
			if (slots.r0(current)) {
				break;
			} else {
				current = slots.E0(current);
			}
		}
		// The scan starts just after the index where the upward walk stopped, or at 0 when the
		// walk ran below zero.
		int index = current + 1;
		int count = 0;
		while (index < end) {
			if (slots.m0(end, index)) {
				if (slots.r0(index)) {
					count = 0;
				}
				index++;
			} else {
				// An index where r0 holds adds 1; any other adds C0. The scan then skips j0
				// entries.
				int countLocal = slots.r0(index) ? 1 : slots.C0(index);
				count += countLocal;
				index += slots.j0(index);
			}
		}
		return count;
	}

	public static final void skipToGroup(v2_2 slots, f_2 applier, int target) {
		app.compose.SlotTableKt.skipToGroupEnd(slots, applier, target);
	}

	private static final void skipToGroupEnd(v2_2 slots, f_2 applier, int target) {
		while (!slots.n0(target)) {
			slots.V0();
			if (slots.r0(slots.c0())) {
				applier.i();
			}
			slots.T();
		}
	}
}
