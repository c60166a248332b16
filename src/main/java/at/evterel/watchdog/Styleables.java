/*
 * Gives the attribute array whose order fixes MyProgressbar's read indexes; reordering it would
 * swap the filled and empty drawables.
 */
package at.evterel.watchdog;

/**
 * Attributes read by MyProgressbar's two-argument constructor, in the order its switch expects:
 * index 0 is filledDrawable, index 1 emptyDrawable.
 */
final class Styleables {
    static final int[] MyProgressbar = {R.attr.filledDrawable, R.attr.emptyDrawable};
}
