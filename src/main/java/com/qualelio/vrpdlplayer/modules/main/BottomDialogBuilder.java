/*
 * Builds and shows a share dialog anchored to the bottom of the screen. The builder creates one
 * BottomDialog when it is constructed, and each chained call forwards straight to it, so settings
 * apply to that dialog's views at once. Items come either from a list or from a menu resource.
 * Both paths end in a four-span RecyclerView grid that is appended to the dialog's container. The
 * inner adapter picks one of two row styles from the layout mode and orientation, scales each icon
 * to a fixed square, and reports taps to an ItemClickListener. Set layout and orientation before
 * adding items, and the click listener only after.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

   /**
     * 构建分享bottom dialog
     *
     */
    public class BottomDialogBuilder {
        /**
         * Layout modes passed to layout(): icon beside the label, or icon above it.
         */
        public static final int LAYOUT_ICON_LEFT = 0;
        public static final int LAYOUT_ICON_TOP = 1;

        /**
         * Passed to orientation() and handed unchanged to GridLayoutManager, whose own HORIZONTAL
         * and VERTICAL constants have these same values, 0 and 1.
         */
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 0;

        /**
         * The single dialog that every builder call configures; it is created eagerly so its views
         * exist before any setter runs.
         */
        private BottomDialog dialog;

        public BottomDialogBuilder(Context context) {
            dialog = new BottomDialog(context);
        }

        public BottomDialogBuilder title(String title) {
            dialog.title(title);
            return this;
        }

        public BottomDialogBuilder desc(String desc) {
            dialog.desc(desc);
            return this;
        }

        public BottomDialogBuilder title(int res) {
            dialog.title(res);
            return this;
        }

        public BottomDialogBuilder background(int res) {
            dialog.background(res);
            return this;
        }

        public BottomDialogBuilder inflateMenu(int menuRes) {
            dialog.inflateMenu(menuRes);
            return this;
        }

        public BottomDialogBuilder layout(int layout) {
            dialog.layout(layout);
            return this;
        }

        public BottomDialogBuilder orientation(int orientation) {
            dialog.orientation(orientation);
            return this;
        }

        public BottomDialogBuilder addItems(List<ShareItem> items) {
            dialog.addItems(items);
            return this;
        }

        /**
         * Forwards to the adapter, which exists only after addItems or inflateMenu has run, so
         * this call must come after one of them.
         */
        public BottomDialogBuilder itemClick(ItemClickListener listener) {
            dialog.setItemClick(listener);
            return this;
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * Dialog styled by R.style.BottomDialog that holds the title, description, cancel button
         * and a container into which item grids are added.
         */
        private final class BottomDialog extends Dialog {
            private LinearLayout backgroundLayout;
            private TextView titleView;
            private TextView descView;
            private LinearLayout container;
            private ShareAdapter adapter;

            /**
             * Pixel sizes read once from dimension resources in initViews and reused by both row
             * holders.
             */
            private int normalMargin;
            private int tinyMargin;
            private int drawablePadding;
            private int topIconSize;
            private int leftIconSize;

            /**
             * Stored so addItems can build the adapter and layout manager with them; both default
             * to 0, which is LAYOUT_ICON_LEFT and ORIENTATION_HORIZONTAL.
             */
            private int orientation;
            private int layoutMode;

            public BottomDialog(Context context) {
                super(context, R.style.BottomDialog);
                initViews();
            }

            private void initViews() {
                normalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
                tinyMargin = getContext().getResources().getDimensionPixelSize(R.dimen.app_tiny_margin);
                drawablePadding = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
                topIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_top_icon);
                leftIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_left_icon);

                // The content view must be set before the findViewById calls below, which look up
                // views inside it.
                setContentView(R.layout.dialog_bottom);
                setCancelable(true);
                setCanceledOnTouchOutside(true);

                // Bottom gravity with full width and wrapped height pins the dialog as a sheet
                // along the bottom edge of the screen.
                Window window = getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                backgroundLayout = (LinearLayout)findViewById(R.id.background);
                titleView = (TextView)findViewById(R.id.title);
                descView = (TextView)findViewById(R.id.desc);
                container = (LinearLayout)findViewById(R.id.container);

                // The cancel view only dismisses; taps outside the dialog and the back key also
                // close it, through the two flags set above.
                findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            /**
             * Each call wraps the list in a new adapter and appends a new RecyclerView to the
             * container, so calling it twice shows two grids. The span count of 4 gives four
             * columns in vertical orientation, or four rows that scroll sideways in horizontal
             * orientation.
             */
            public void addItems(final List<ShareItem> items) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The adapter copies the current layoutMode and orientation, so values set before
                // this call decide the initial row style.
                adapter = new ShareAdapter(items, layoutMode, orientation);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, orientation, false);
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setLayoutParams(params);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                container.addView(recyclerView);
            }

            public void title(int resId) {
                title(getContext().getString(resId));
            }

            public void title(String title) {
                titleView.setText(title);
            }

            public void desc(String desc) {
                descView.setText(desc);
            }

            /**
             * Before items are added, only the field is set; afterwards the adapter is updated too
             * and rebinds every row.
             */
            public void layout(int layout) {
                layoutMode = layout;
                if (adapter != null) {
                    adapter.setLayout(layout);
                }
            }

            public void orientation(int orientation) {
                this.orientation = orientation;
                if (adapter != null) {
                    adapter.setOrientation(orientation);
                }
            }

            public void background(int resId) {
                backgroundLayout.setBackgroundResource(resId);
            }

            /**
             * Inflates the menu resource into an off-screen MenuBuilder only to read each item's
             * id and title, turns them into ShareItems and hands them to addItems.
             */
            public void inflateMenu(int menuRes) {
                MenuInflater menuInflater = new SupportMenuInflater(getContext());
                MenuBuilder menuBuilder = new MenuBuilder(getContext());
                menuInflater.inflate(menuRes, menuBuilder);

                List<ShareItem> items = new ArrayList<>();
                Drawable icon = null;
                for (int i = 0; i < menuBuilder.size(); i++) {
                    MenuItem menuItem = menuBuilder.getItem(i);

                    // Icons are chosen by position in the menu, not by item id, so the first five
                    // entries get five fixed drawables in this order.
                    if(i == 0){
                        icon = getContext().getResources().getDrawable(R.drawable.ic_share_wechat);
                    } else if (i == 1) {
                        icon = getContext().getResources().getDrawable(R.drawable.ic_share_moments);
                    } else if (i == 2) {
                        icon = getContext().getResources().getDrawable(R.drawable.ic_share_qq);
                    } else if (i == 3) {
                        icon = getContext().getResources().getDrawable(R.drawable.ic_share_qzone);
                    } else if (i == 4) {
                        icon = getContext().getResources().getDrawable(R.drawable.ic_share_weibo);
                    }
                    // The menu item's id becomes the ShareItem id, which a click listener can use
                    // to tell entries apart.
                    items.add(new ShareItem(menuItem.getItemId(),
                            menuItem.getTitle().toString(),
                            icon));
                }
                addItems(items);
            }

            public void setItemClick(ItemClickListener listener) {
                adapter.setItemClick(listener);
            }

            /**
             * Adapter over the share items; its layoutMode and orientation are its own copies and
             * change only through setLayout and setOrientation.
             */
            private class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
                private List<ShareItem> items = Collections.emptyList();
                private ItemClickListener itemClickListener;
                private int layoutMode;
                private int orientation;

                public ShareAdapter(List<ShareItem> items, int layoutMode, int orientation) {
                    setItems(items);
                    this.layoutMode = layoutMode;
                    this.orientation = orientation;
                }

                private void setItems(List<ShareItem> items) {
                    // A null list becomes an empty one, so getItemCount returns 0.
                    this.items = items != null ? items : new ArrayList<ShareItem>();
                }

                public void setItemClick(ItemClickListener listener) {
                    itemClickListener = listener;
                }

                public void setOrientation(int orientation) {
                    this.orientation = orientation;
                    notifyDataSetChanged();
                }

                public void setLayout(int layout) {
                    this.layoutMode = layout;
                    notifyDataSetChanged();
                }

                /**
                 * Ignores the view type argument and decides from the current fields, using the
                 * same rule as getItemViewType. Only icon-left mode with horizontal orientation
                 * gets a ListItemHolder; every other combination gets a GridItemHolder, each with
                 * a fresh LinearLayout as its root.
                 */
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                    return layoutMode == LAYOUT_ICON_TOP
                            ? new GridItemHolder(new LinearLayout(parent.getContext()))
                            : orientation == ORIENTATION_VERTICAL
                            ? new GridItemHolder(new LinearLayout(parent.getContext()))
                            : new ListItemHolder(new LinearLayout(parent.getContext()));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                    final ShareItem item = items.get(position);
                    // These branches must match the holder type chosen in onCreateViewHolder, or
                    // the casts below fail.
                    if (layoutMode == LAYOUT_ICON_TOP) {
                        GridItemHolder itemHolder = (GridItemHolder) viewHolder;
                        itemHolder.label.setText(item.getTitle());
                        // The scaled icon goes in the top drawable slot, so it sits above the
                        // label.
                        itemHolder.label.setCompoundDrawablesWithIntrinsicBounds(null, itemHolder.scaleIcon(item.getIcon()), null, null);
                        itemHolder.label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is read at click time, so a listener set after
                                // binding still receives clicks.
                                if (itemClickListener != null) itemClickListener.click(item);
                            }
                        });
                    } else {
                        if(orientation == ORIENTATION_VERTICAL) {
                            GridItemHolder itemHolder = (GridItemHolder) viewHolder;
                            itemHolder.label.setText(item.getTitle());
                            itemHolder.label.setCompoundDrawablesWithIntrinsicBounds(null, itemHolder.scaleIcon(item.getIcon()), null, null);
                            itemHolder.label.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemClickListener != null) itemClickListener.click(item);
                                }
                            });
                        } else {
                            ListItemHolder itemHolder = (ListItemHolder) viewHolder;
                            itemHolder.label.setText(item.getTitle());
                            // Here the icon goes in the left drawable slot, beside the label.
                            itemHolder.label.setCompoundDrawablesWithIntrinsicBounds(itemHolder.scaleIcon(item.getIcon()), null, null, null);
                            itemHolder.label.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemClickListener != null) itemClickListener.click(item);
                                }
                            });
                        }
                    }
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }

                /**
                 * Returns 1 for the list style and 0 for the grid style, so RecyclerView never
                 * reuses a view of one holder type for the other. Example: LAYOUT_ICON_LEFT with
                 * ORIENTATION_HORIZONTAL (0, 0) gives 1, and LAYOUT_ICON_TOP with any orientation
                 * gives 0.
                 */
                @Override
                public int getItemViewType(int position) {
                    return layoutMode != LAYOUT_ICON_TOP && orientation != ORIENTATION_VERTICAL ? 1 : 0;
                }

                /**
                 * Grid cell: a centered single-line label, ellipsized at the end, with its icon on
                 * top and the theme's press feedback as background.
                 */
                public class GridItemHolder extends RecyclerView.ViewHolder {
                    private TextView label;

                    public GridItemHolder(View itemView) {
                        super(itemView);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A quarter of the screen width matches the four spans; on a screen 1080
                        // px wide, each cell is 270 px.
                        params.width = getContext().getResources().getDisplayMetrics().widthPixels/4;
                        label = new TextView(itemView.getContext());
                        label.setLayoutParams(params);
                        label.setMaxLines(1);
                        label.setEllipsize(TextUtils.TruncateAt.END);
                        label.setGravity(Gravity.CENTER);
                        label.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_font_dark));
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_small));
                        label.setCompoundDrawablePadding(tinyMargin);
                        label.setPadding(0, normalMargin, 0, normalMargin);
                        TypedValue outValue = new TypedValue();
                        itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        label.setBackgroundResource(outValue.resourceId);
                        ((LinearLayout)itemView).addView(label);
                    }

                    /**
                     * The icon must be a BitmapDrawable, as the cast shows. Its bitmap is scaled
                     * to a topIconSize square, and the copy taken from the constant state is
                     * mutated so later changes through the DrawableCompat wrapper affect only this
                     * drawable. A null icon returns null and leaves the slot empty.
                     */
                    private Drawable scaleIcon(Drawable icon) {
                        if (icon != null) {
                            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                            BitmapDrawable result = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, topIconSize, topIconSize, true));
                            Drawable.ConstantState constantState = result.getConstantState();
                            return DrawableCompat.wrap(constantState != null ? constantState.newDrawable().mutate() : result);
                        }
                        return null;
                    }
                }

                /**
                 * List row: a full-width, vertically centered label with the icon at its left, a
                 * larger font and equal padding on all sides.
                 */
                public class ListItemHolder extends RecyclerView.ViewHolder {
                    private TextView label;

                    public ListItemHolder(View itemView) {
                        super(itemView);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        itemView.setLayoutParams(params);
                        label = new TextView(itemView.getContext());
                        label.setLayoutParams(params);
                        label.setMaxLines(1);
                        label.setEllipsize(TextUtils.TruncateAt.END);
                        label.setGravity(Gravity.CENTER_VERTICAL);
                        label.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_normal));
                        label.setCompoundDrawablePadding(drawablePadding);
                        label.setPadding(normalMargin, normalMargin, normalMargin, normalMargin);
                        TypedValue outValue = new TypedValue();
                        itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        label.setBackgroundResource(outValue.resourceId);
                        ((LinearLayout)itemView).addView(label);
                    }

                    /**
                     * Works like the grid version, but scales to a leftIconSize square.
                     */
                    private Drawable scaleIcon(Drawable icon) {
                        if (icon != null) {
                            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                            BitmapDrawable result = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, leftIconSize, leftIconSize, true));
                            Drawable.ConstantState constantState = result.getConstantState();
                            return DrawableCompat.wrap(constantState != null ? constantState.newDrawable().mutate() : result);
                        }
                        return null;
                    }
                }
            }
        }
    }
