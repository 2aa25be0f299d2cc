/*
 * Shows a full-screen popup with three linked lists for picking a specialty path: a top level, a
 * second level taken from the chosen top entry's data, and a third level taken from the chosen
 * second entry's data. The hierarchy is parsed with Gson from the zhuanye.json asset, and category
 * "1" or "2" picks which of its two top-level lists is shown. The constructor splits the incoming
 * comma-joined selection and restores lists and highlights for it, and after that the three
 * item-click handlers keep selectedPrimary, selectedSecondary and selectedTertiary in step with
 * the user's taps. Tapping the title bar's left image hands the joined path to the listener and
 * closes the popup.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.adapter.ProfessionAdapter;
import com.obrovik.enterprisestudy.app.adapter.ProfessionAdapter2;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Benke;
import com.obrovik.enterprisestudy.app.bean.w_Bean.ZhuangYeRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Zhuanke;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Selection state lives in the three name fields; the adapters only mirror it as highlights, which
 * they are given by name rather than by position.
 */
public class ZhuanyePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View rootView;
    private ListView listview1;
    private ListView listview2;
    private ListView listview3;
    private ProfessionAdapter2 primaryAdapter;
    private ProfessionAdapter2 benkeSecondAdapter;
    private ProfessionAdapter2 zhuankeSecondAdapter;
    private ProfessionAdapter2 tertiaryAdapter;

    Gson gson;

    /**
     * Only "1" and "2" are acted on; any other value leaves all three lists without adapters.
     */
    private String category = "";
    /**
     * Comma-joined path passed in, such as "A,B,C"; it must not be null because initViews splits
     * it.
     */
    String selected;
    /**
     * Row positions of the preselected first and second levels, found by name in loadSpecialties.
     * Both stay 0 when no name matches, so in that case the children of the first row are shown.
     */
    int primaryIndex;
    int secondaryIndex;

    /**
     * Current path, one name per level; an empty string means that level has no choice yet.
     */
    String selectedPrimary = "";
    String selectedSecondary = "";
    String selectedTertiary = "";

    private TitleBar titleBar;

    private OnSelectListener listener;

    /**
     * Children of the current first-level row and of the current second-level row. The click
     * handlers index into these with the tapped position, so each must match the adapter shown on
     * its list.
     */
    List<Benke> secondaryItems;
    List<Benke> tertiaryItems;

    /**
     * Only the list for the current category is loaded; the other stays null.
     */
    private List<Benke> benkeList;
    private ProfessionAdapter zhuankeAdapter;
    private List<Zhuanke> zhuankeList;

    /**
     * initViews must run before initWindow, because the window's content view is the root view
     * that initViews inflates.
     */
    public ZhuanyePopupWindow(Context context, String selected, String category) {
        super(context);
        this.context = context;
        this.selected = selected;
        this.category = category;

        initViews(context);
        initWindow();
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.zhuangye, null);
        listview1 = (ListView) rootView.findViewById(R.id.listview1);
        listview2 = (ListView) rootView.findViewById(R.id.listview2);
        listview3 = (ListView) rootView.findViewById(R.id.listview3);
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);

        titleBar.setTitle("专业");
        // Created before loadSpecialties runs at the end of this method, which parses with it.
        gson = new Gson();
        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins all three names even when some are empty, so after picking only a top
                // entry "A" the listener receives "A,,".
                String t1 = null == selectedTertiary ? "" : selectedPrimary + "," + selectedSecondary + "," + selectedTertiary;
                // listener must be set through setListener before the back image is
                // tapped. No null check is made here.
                listener.onZhuanyeSelected(t1);
                dismiss();
            }
        });

        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPrimaryItemSelected(position);
            }
        });

        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row on whichever second-level adapter the category uses,
                // then redraws it.
                if ("1".equals(category)) {
                    benkeSecondAdapter.setSelectedName(secondaryItems.get(position).getZhuanyeming());
                    benkeSecondAdapter.notifyDataSetChanged();
                } else if ("2".equals(category)) {
                    zhuankeSecondAdapter.setSelectedName(secondaryItems.get(position).getZhuanyeming());
                    zhuankeSecondAdapter.notifyDataSetChanged();
                }

                // Each secondary click builds a fresh adapter for the third list. Any earlier
                // third-level highlight and selectedTertiary are dropped.
                tertiaryItems = secondaryItems.get(position).getData();
                tertiaryAdapter = new ProfessionAdapter2(context);
                tertiaryAdapter.setProfessions(tertiaryItems);
                listview3.setAdapter(tertiaryAdapter);

                selectedSecondary = secondaryItems.get(position).getZhuanyeming();
                selectedTertiary = "";
            }
        });

        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The third level has no children, so a tap here only records the name and moves
                // the highlight.
                selectedTertiary = tertiaryItems.get(position).getZhuanyeming();
                tertiaryAdapter.setSelectedName(selectedTertiary);
                tertiaryAdapter.notifyDataSetChanged();
            }
        });

        // For example "A,B,C" sets all three names. A string with fewer than three parts, such as
        // "A,B", leaves every level empty, and nothing is preselected.
        String[] temp = selected.split(",");

        if (temp.length >= 3) {
            selectedPrimary = temp[0];
            selectedSecondary = temp[1];
            selectedTertiary = temp[2];
        }

        // Runs after the click listeners are set and the split is done, because it reads the three
        // names to restore highlights.
        loadSpecialties();
    }

    private void initWindow() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key and touch input while it covers the screen.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // Colour value 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

    }

    @Override
    public void onClick(View v) {
    }

    // 读取assets中的文本文件的方法

    public String readAssetText(String filename) {

        // Returned as an empty string when opening or reading the asset throws; the exception is
        // only printed.
        String res = "";

        try {

            InputStream in = context.getResources().getAssets()
                    .open(filename);

            // The buffer is sized from available() and filled with a single read call, then
            // decoded as UTF-8.
            int length = in.available();

            byte[] buffer = new byte[length];

            in.read(buffer);

            // byte [] ---->string

            res = EncodingUtils.getString(buffer, "UTF-8");

        } catch (Exception e) {

            e.printStackTrace();

        }

        return res;

    }

    public void loadSpecialties() {
        String text = readAssetText("zhuanye.json");

        // The root bean carries a status and both top-level lists; nothing is shown unless status
        // is 1.
        ZhuangYeRootBean zhuangye = gson.fromJson(text, ZhuangYeRootBean.class);

        if (zhuangye.getStatus() == 1) {
            // Category 1 uses ProfessionAdapter2 for the first list and category 2 uses
            // ProfessionAdapter; both second lists use ProfessionAdapter2.
            if ("1".equals(category)) {
                benkeList = zhuangye.getBenke();

                primaryAdapter = new ProfessionAdapter2(context);
                // Linear search by name that keeps the first match, e.g. selectedPrimary "B" in a
                // list A, B, C sets primaryIndex to 1.
                if (selectedPrimary.length() > 0) {
                    primaryAdapter.setSelectedName(selectedPrimary);
                    for (int i = 0; i < benkeList.size(); i++) {
                        if (benkeList.get(i).getZhuanyeming().equals(selectedPrimary)) {
                            primaryIndex = i;
                            break;
                        }
                    }
                }
                primaryAdapter.setProfessions(benkeList);

                listview1.setAdapter(primaryAdapter);
            } else if ("2".equals(category)) {
                zhuankeList = zhuangye.getZhuanke();

                zhuankeAdapter = new ProfessionAdapter(context);
                if (selectedPrimary.length() > 0) {
                    zhuankeAdapter.setSelectedName(selectedPrimary);
                    for (int i = 0; i < zhuankeList.size(); i++) {
                        if (zhuankeList.get(i).getZhuanyeming().equals(selectedPrimary)) {
                            primaryIndex = i;
                            break;
                        }
                    }
                }
                zhuankeAdapter.setProfessions(zhuankeList);

                listview1.setAdapter(zhuankeAdapter);
            }

            // At startup the second list is filled only when a second-level name was passed in;
            // otherwise it stays empty until a first-level row is tapped.
            if (selectedSecondary.length() > 0) {
                if ("1".equals(category)) {
                    benkeSecondAdapter = new ProfessionAdapter2(context);
                    benkeSecondAdapter.setSelectedName(selectedSecondary);
                    secondaryItems = benkeList.get(primaryIndex).getData();
                    benkeSecondAdapter.setProfessions(secondaryItems);
                    for (int i = 0; i < secondaryItems.size(); i++) {
                        if (secondaryItems.get(i).getZhuanyeming().equals(selectedSecondary)) {
                            secondaryIndex = i;
                            break;
                        }
                    }
                    listview2.setAdapter(benkeSecondAdapter);
                } else if ("2".equals(category)) {
                    zhuankeSecondAdapter = new ProfessionAdapter2(context);
                    zhuankeSecondAdapter.setSelectedName(selectedSecondary);
                    secondaryItems = zhuankeList.get(primaryIndex).getData();
                    zhuankeSecondAdapter.setProfessions(secondaryItems);
                    for (int i = 0; i < secondaryItems.size(); i++) {
                        if (secondaryItems.get(i).getZhuanyeming().equals(selectedSecondary)) {
                            secondaryIndex = i;
                            break;
                        }
                    }
                    listview2.setAdapter(zhuankeSecondAdapter);
                }
            }

            // Reads secondaryItems and secondaryIndex as set by the block above.
            if (selectedTertiary.length() > 0) {
                tertiaryItems = secondaryItems.get(secondaryIndex).getData();
                tertiaryAdapter = new ProfessionAdapter2(context);
                tertiaryAdapter.setProfessions(tertiaryItems);
                tertiaryAdapter.setSelectedName(selectedTertiary);
                listview3.setAdapter(tertiaryAdapter);
            }

        }

    }

    /**
     * index is the row position in listview1 and indexes the list for the current category.
     * Choosing a new primary rebuilds the second list with no highlight and clears
     * selectedSecondary and selectedTertiary.
     */
    public void onPrimaryItemSelected(int index) {
        if ("1".equals(category)) {
            primaryAdapter.setSelectedName(benkeList.get(index).getZhuanyeming());
            primaryAdapter.notifyDataSetChanged();

            benkeSecondAdapter = new ProfessionAdapter2(context);
            // secondaryItems is replaced before listview2 can be tapped again, so the second-level
            // handler indexes into the new children.
            secondaryItems = benkeList.get(index).getData();
            benkeSecondAdapter.setProfessions(secondaryItems);
            listview2.setAdapter(benkeSecondAdapter);

            selectedPrimary = benkeList.get(index).getZhuanyeming();
            selectedSecondary = "";
            selectedTertiary = "";

        } else if ("2".equals(category)) {
            zhuankeAdapter.setSelectedName(zhuankeList.get(index).getZhuanyeming());
            zhuankeAdapter.notifyDataSetChanged();

            zhuankeSecondAdapter = new ProfessionAdapter2(context);
            secondaryItems = zhuankeList.get(index).getData();
            zhuankeSecondAdapter.setSelectedPosition(index);
            zhuankeSecondAdapter.setProfessions(secondaryItems);
            listview2.setAdapter(zhuankeSecondAdapter);

            selectedPrimary = zhuankeList.get(index).getZhuanyeming();
            selectedSecondary = "";
            selectedTertiary = "";
        }
    }

    /**
     * Receives the comma-joined path "primary,secondary,tertiary" when the popup is closed through
     * the title bar.
     */
    public interface OnSelectListener {
        void onZhuanyeSelected(String selected);

    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

}
