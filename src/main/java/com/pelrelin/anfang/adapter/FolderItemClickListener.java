/*
 * Handles taps on a folder row's arrow area. Outside edit mode, it toggles the tapped row's
 * operate area, arrow image and VersionInfo.selected flag. It then toggles the row recorded in the
 * adapter's selectedPosition and records the tapped row there instead. In edit mode the tap flips
 * the row's check box, which in turn runs FolderItemCheckListener. Rows are changed through the
 * visible child views, without calling notifyDataSetChanged.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.VersionInfo;

final class FolderItemClickListener implements View.OnClickListener
{
        final FolderListAdapter owner;
        private final int position;

        FolderItemClickListener(FolderListAdapter adapter, int positionArg)
        {
                owner = adapter;
                position = positionArg;
        }

        @Override
        public final void onClick(View v)
        {
                // outside edit mode: expand/collapse this row and collapse the previously expanded one;
                // in edit mode: toggle the row's check box
                FolderViewHolder holder = null;
                // editMode is read at tap time, so the same listener behaves differently after
                // setEditMode switches modes.
                if (!owner.editMode)
                {
                        // getChildAt indexes the visible children, counted from the first visible row. When no child exists
                        // there, the row's look and flag are left alone and only selectedPosition
                        // is updated.
                        View l = owner.listView.getChildAt(position - owner.listView.getFirstVisiblePosition());
                        if (null != l)
                        {
                                holder = (FolderViewHolder) l.getTag();
                                // The toggle is decided by the stored selected flag, not by the
                                // current visibility of the operate area.
                                if (((VersionInfo) owner.items.get(position)).selected)
                                {
                                        holder.operateLayout.setVisibility(View.GONE);
                                        holder.arrowImage.setBackgroundDrawable(owner.context.getResources().getDrawable(R.drawable.manage_arrow_down));
                                        ((VersionInfo) owner.items.get(position)).selected = false;
                                }
                                else
                                {
                                        holder.operateLayout.setVisibility(View.VISIBLE);
                                        holder.arrowImage.setBackgroundDrawable(owner.context.getResources().getDrawable(R.drawable.manage_arrow_up));
                                        ((VersionInfo) owner.items.get(position)).selected = true;
                                }
                        }

                        // Tapping the row already recorded as selected clears the record to -1.
                        // The next tap on another row then has no previous row to toggle.
                        if (position == owner.selectedPosition)
                        {
                                owner.selectedPosition = -1;
                        }

                        else
                        {
                                // The previous row's selected flag is flipped, not forced false.
                                // It only collapses when that flag was still set. A row off screen
                                // is only marked collapsed.
                                if (owner.selectedPosition != -1)
                                {
                                        // Example: with row 2 expanded and row 5 tapped, row 5
                                        // opens above, row 2's flag is still true so it collapses
                                        // here, and selectedPosition becomes 5.
                                        int last = owner.selectedPosition;
                                        View l1 = owner.listView.getChildAt(last - owner.listView.getFirstVisiblePosition());
                                        if (l1 != null)
                                        {
                                                FolderViewHolder h = (FolderViewHolder) l1.getTag();
                                                if (((VersionInfo) owner.items.get(last)).selected)
                                                {
                                                        h.operateLayout.setVisibility(View.GONE);
                                                        h.arrowImage.setBackgroundDrawable(owner.context.getResources().getDrawable(R.drawable.manage_arrow_down));
                                                        ((VersionInfo) owner.items.get(last)).selected = false;
                                                }
                                                else
                                                {
                                                        h.operateLayout.setVisibility(View.VISIBLE);
                                                        h.arrowImage.setBackgroundDrawable(owner.context.getResources().getDrawable(R.drawable.manage_arrow_up));
                                                        ((VersionInfo) owner.items.get(last)).selected = true;
                                                }
                                        }
                                        else
                                        {
                                                ((VersionInfo) owner.items.get(last)).selected = false;
                                        }
                                }
                                // Recorded whether the tapped row ended up open or closed, since
                                // only position equality is checked above.
                                owner.selectedPosition = position;
                        }
                }

                else
                {
                	  	// The child index is position minus the first visible position; for
                	  	// example, position 7 with first visible 4 gives child 3.
                	  	holder = (FolderViewHolder) owner.listView.getChildAt(position - owner.listView.getFirstVisiblePosition()).getTag();
                        // Flipping the box fires FolderItemCheckListener, which updates
                        // VersionInfo.hidden and calls the selection callback.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }

        }

}
