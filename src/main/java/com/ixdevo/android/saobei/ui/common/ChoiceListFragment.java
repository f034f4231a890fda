/*
 * Shows a searchable single-choice list of strings passed in as arguments, optionally with an
 * image per entry, and returns the chosen entry's index to the fragment that opened it. The search
 * button runs the adapter's filter, which narrows the visible items by case-insensitive substring
 * match, while dataArray keeps the full list. On a row tap the shown string is mapped back to its
 * position in dataArray through indexOf, so the returned INDEX refers to the original array
 * whatever filter is active. The result bundle also carries the array itself, and then the
 * fragment pops.
 */
package com.ixdevo.android.saobei.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoiceListFragment extends BaseFragment {


    /**
     * Linear search over the full dataArray. It returns the first matching position, so with
     * duplicate strings every copy maps to the earliest one, and it returns -1 when nothing
     * matches. Example: dataArray {"A","B","C"} with s "C" returns 2.
     */
    private int indexOf(String s) {
        int index = 0;
        for (String e : dataArray) {
            if (e.equals(s)) {
                return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * showImage toggles the image column, ss becomes dataArray and s becomes the top bar title.
     * The bundle written here has no imageIdArray or flagShowButtonBackToIndex key, and Bundle
     * getters return null and false for absent keys.
     */
    public static ChoiceListFragment newInstance(boolean showImage, String[] ss, String s) {

        Bundle args = new Bundle();
        args.putBoolean("flagShowImage", showImage);
        args.putStringArray("dataArray", ss);
        args.putString("titleName", s);
        ChoiceListFragment fragment = new ChoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean showImage;
    private boolean showButtonBackToIndex;
    private String[] dataArray;
    private int[] imageIds;
    private ListView listView;
    private String title;

    /**
     * The click listener reads the adapter field only when a row is tapped, so the adapter created
     * at the end of this method is in place before any tap arrives.
     */
    private void initView() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //先作参数校验，确保参数的合法性

                if (position < 0 && position >= adapter.getCount()) return;

                // getItem reads the possibly filtered items list, so position counts rows on
                // screen, not entries of dataArray.
                String name = (String) adapter.getItem(position);

                // Example: dataArray {"Beijing","Shanghai"} with the filter "shang" leaves one
                // row; tapping position 0 gives the name "Shanghai" and index 1, which is what the
                // caller receives.
                int index = indexOf(name);
                if (index == -1) return;            //区间名字非法

                Bundle bundle = new Bundle();
                bundle.putInt("INDEX", index);
                bundle.putStringArray("dataArray", dataArray);

                // The result is RESULT_OK with INDEX into dataArray plus the array itself, and
                // then the page closes.
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });
        adapter = new ChoiceAdapter();
        listView.setAdapter(adapter);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.showImage = getArguments().getBoolean("flagShowImage");
            this.dataArray = getArguments().getStringArray("dataArray");
            this.title = getArguments().getString("titleName");
            // imageIds is looked up only when images are enabled; otherwise it stays null and
            // getView hides the image view.
            if (this.showImage) {
                this.imageIds = getArguments().getIntArray("imageIdArray");
            }

            this.showButtonBackToIndex = getArguments().getBoolean("flagShowButtonBackToIndex");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_select_and_search_choose, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private ChoiceAdapter adapter;

    private EditText searchEditText;
    private Button searchButton;
    private TopBar topBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listView);

        // With nothing to choose from, the page closes at once and skips wiring the top bar, the
        // search box and the adapter.
        if (dataArray == null || dataArray.length < 1) {
            pop();
            return;
        }

        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(title);
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }

            @Override
            public void onRightClick(View view) {

            }
        });


        searchEditText = (EditText) view.findViewById(R.id.editTextSearch);
        searchButton = (Button) view.findViewById(R.id.buttonSearch);

        // The filter runs on a background thread and hands its results back through
        // publishResults. The trimmed text is the constraint, and an empty one restores the full
        // list.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //抓取查询输入框的内容，做筛选
                adapter.getFilter().filter(searchEditText.getText().toString().trim());
            }
        });

        initView();
    }

    public class ChoiceAdapter extends BaseAdapter implements Filterable {
        public class ItemViewHolder {
            public TextView nameText;
            public ImageView selectIcon;
            public ImageView imageView;
            public RelativeLayout rootLayout;
        }

        /**
         * Starts as a fixed-size list view over dataArray; publishResults replaces it as a whole
         * and it is never changed in place.
         */
        private List<String> items;

        public ChoiceAdapter() {
            items = Arrays.asList(dataArray);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(_mActivity).inflate(R.layout.list_item_select_and_search_choose, null);

            ItemViewHolder holder = new ItemViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.ItemDataName);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.ItemSelectIco);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ItemDataImage);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);
            convertView.setTag(holder);

            holder.nameText.setText(items.get(position));


            if (showImage) {
                holder.imageView.setVisibility(View.VISIBLE);
                // Images are indexed by the entry's position in dataArray, not by its filtered
                // row, so a row keeps its own image after filtering. Example: with images {a,b,c}
                // and only "C" visible, row 0 shows c.
                int imageIndex = indexOf(items.get(position));
                // A zero resource id means the entry has no image. The view is made INVISIBLE so
                // it still takes its space like rows with images, while GONE is used only when
                // images are off entirely.
                if (imageIds != null && imageIds[imageIndex] != 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(imageIds[imageIndex]);

                } else {

                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Guards the copy of items into originalItems and reads of it, because performFiltering
         * runs off the main thread while publishResults replaces items on the main thread.
         */
        private final Object lock = new Object();
        private ItemFilter itemFilter;

        @Override
        public Filter getFilter () {
            if (itemFilter == null) {
                itemFilter = new ItemFilter();
            }
            return itemFilter;
        }

        /**
         * Snapshot of the unfiltered list, taken on the first filter run while items still holds
         * all of dataArray. Every later search filters this snapshot, so searches do not narrow
         * each other cumulatively.
         */
        private ArrayList<String> originalItems;

        class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering (CharSequence constraint){
                FilterResults results = new FilterResults();

                if (originalItems == null) {
                    synchronized (lock) {               //复制一份内存中所有的数据到originalItems中
                        originalItems = new ArrayList<String>(items);
                    }
                }
                //如果输入框的查询字符串为空，则返回原始数据
                if (constraint == null || constraint.length() == 0) {
                    synchronized (lock) {
                        results.values = originalItems;
                        results.count = originalItems.size();
                    }
                }
                //正常执行查询操作，以下是查询
                else {
                    // Both sides are lowercased with the default locale, so matching is a
                    // case-insensitive substring test; for example "ING" matches "Beijing".
                    String filterString = constraint.toString().toLowerCase();
                    ArrayList<String> filterData = originalItems;

                    final int count = filterData.size();
                    final ArrayList<String> newValues = new ArrayList<String>(count);

                    String filterableString;
                    //用输入框的内容一个一个查是否存在所要的数据
                    for (int i = 0; i < count; i++) {
                        filterableString = filterData.get(i);
                        if (filterableString.toLowerCase().contains(filterString)) {
                            newValues.add(filterableString);
                        }
                    }
                    //把查询结果放在results.values里面，同时结果的记录数放入result.count里
                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults (CharSequence constraint, FilterResults results){
                items = (List<String>) results.values;
                // items is replaced even when the result is empty, so getCount then returns 0; an
                // empty result invalidates the list instead of only refreshing it.
                if (results.count > 0) {
                    // 刷新ListView
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
