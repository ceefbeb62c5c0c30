/*
 * Chain whose links also carry a comparable priority that moves one step up or down at a time.
 */
package dev.dorralio.hashdeque;

import org.jetbrains.annotations.NotNull;

interface StepPriorityChain<L, P extends Comparable<P>> extends Chain<L> {

    @NotNull P priority(@NotNull L link);

    void incrementPriority(@NotNull L link);

    void decrementPriority(@NotNull L link);
}
