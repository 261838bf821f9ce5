/*
 * Empty type that SectionViewHolder_ViewBinding takes as its binding target.
 */
package net.quaralio.android.app.view_holder;

public class SectionViewHolder {
}
