/*
 * Holds a list of option labels and a set of checked positions, with the single-choice rule fixed
 * when the wrapper is made. Every way of checking goes through check, which in single-choice mode
 * clears the set first, so there at most one position is checked at a time. Positions are plain
 * integers and are never compared with the number of options.
 */
package com.pelrelio.widget.checkBox.option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The options a CheckGroup shows and which of them are checked: one at a time (single choice) or
 * any number.
 */
public class OptionWrapper {

    private final boolean singleChoice;
    private final List<CharSequence> options = new ArrayList<>();
    /**
     * A TreeSet keeps the positions sorted and ignores duplicates.
     */
    private final Set<Integer> checked = new TreeSet<>();

    /**
     * Any number of options may be checked.
     */
    public OptionWrapper() {
        this(false);
    }

    public OptionWrapper(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public OptionWrapper setOptions(List<? extends CharSequence> options) {
        this.options.clear();
        this.options.addAll(options);
        return this;
    }

    public OptionWrapper setOptions(CharSequence... options) {
        return setOptions(Arrays.asList(options));
    }

    /**
     * Checks exactly these positions (only the first one for a single choice).
     */
    public OptionWrapper setChecked(Integer[] positions) {
        checked.clear();
        // In single-choice mode each check clears the set, so the last position wins: [1, 3]
        // leaves {3}. A null entry fails when it is unboxed for check.
        for (Integer position : positions) {
            check(position);
        }
        return this;
    }

    public OptionWrapper setSelected(int... positions) {
        checked.clear();
        for (int position : positions) {
            check(position);
        }
        return this;
    }

    public OptionWrapper uncheck(int position) {
        // Set has no remove by index, so the int is boxed and removed as a value.
        checked.remove(position);
        return this;
    }

    /**
     * A single choice drops the option checked before.
     */
    public void check(int position) {
        if (singleChoice) {
            checked.clear();
        }
        checked.add(position);
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public List<CharSequence> getOptions() {
        return options;
    }

    public boolean isChecked(int position) {
        return checked.contains(position);
    }
}
