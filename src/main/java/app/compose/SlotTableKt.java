package app.compose;

import androidx.compose.runtime.Anchor;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SlotWriter;

public abstract class SlotTableKt {

	public static final int countNodes(SlotWriter slots, Anchor anchor, Applier applier) {
		return app.compose.SlotTableKt.countNodesInGroup(slots, anchor, applier);
	}

	private static final int countNodesInGroup(SlotWriter slots, Anchor anchor, Applier applier) {
		int target;
		boolean valid;
		target = slots.anchorIndex(anchor);
		valid = slots.getCurrentGroup() < target;
		ComposerKt.runtimeCheck(valid);
		app.compose.SlotTableKt.skipToGroupEnd(slots, applier, target);
		int count = app.compose.SlotTableKt.countLeadingNodes(slots);
		// The loop runs until slots.getCurrentGroup() reaches target. count restarts at 0 after each
		// applier.down call, so only the nodes that follow it are returned.
		while (slots.getCurrentGroup() < target) {
			if (slots.indexInCurrentGroup(target)) {
				if (slots.isNode()) {
					applier.down(slots.node(slots.getCurrentGroup()));
					count = 0;
				}
				slots.startGroup();
				continue;
			} else {
				count += slots.skipGroup();
			}
		}
		// After the loop, slots.getCurrentGroup() must equal target exactly, not have passed it.
		valid = slots.getCurrentGroup() == target;
		ComposerKt.runtimeCheck(valid);
		return count;
	}

	private static final int countLeadingNodes(SlotWriter slots) {
		int current;
		int end;
		end = slots.getCurrentGroup();
		current = slots.getParent();
		while (current >= 0) {
			if (slots.isNode(current)) {
				break;
			} else {
				current = slots.parent(current);
			}
		}
		// The scan starts just after the index where the upward walk stopped, or at 0 when the
		// walk ran below zero.
		int index = current + 1;
		int count = 0;
		while (index < end) {
			if (slots.indexInGroup(end, index)) {
				if (slots.isNode(index)) {
					count = 0;
				}
				index++;
			} else {
				// An index where isNode holds adds 1; any other adds nodeCount. The scan then skips
				// groupSize entries.
				count += slots.isNode(index) ? 1 : slots.nodeCount(index);
				index += slots.groupSize(index);
			}
		}
		return count;
	}

	public static final void skipToGroup(SlotWriter slots, Applier applier, int target) {
		app.compose.SlotTableKt.skipToGroupEnd(slots, applier, target);
	}

	private static final void skipToGroupEnd(SlotWriter slots, Applier applier, int target) {
		while (!slots.indexInParent(target)) {
			slots.skipToGroupEnd();
			if (slots.isNode(slots.getParent())) {
				applier.up();
			}
			slots.endGroup();
		}
	}
}
