/*
 * Shows an introduction page with an expert list for one chronology. onCreate keeps the id of the
 * ChrnonlogyItem passed in the arguments. onViewCreated finds the ListView and requests the
 * description for that id through Lounger.chronology_get_description. On a successful, non-empty
 * response, the first record goes to inflateView. inflateView adds a header built from the
 * record's detail text, and a footer from its first editor entry when there is one, before it sets
 * an ExpertListAdapter over the experts list.
 */
package com.evderen.shucheng.chronology;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_Chronology_About;
import com.evderen.shucheng.entity.Result_Chronology_About;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 图谱简介弹出框
 */
public class ChronologyAboutDialogFragment extends BasePageFragment {
    private static final String TAG = ChronologyAboutDialogFragment.class.getSimpleName();
    /**
     * Chronology id copied from the arguments in onCreate; onViewCreated sends it with the
     * description request, so onCreate must have run first.
     */
    String cid;
    /**
     * Found in onViewCreated but only filled later, when the description response reaches
     * inflateView.
     */
    private ListView expert_list;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a ChrnonlogyItem under the key "chronologyid"; null
        // arguments, a missing key or another type throw here.
        ChrnonlogyItem chronologyitem = (ChrnonlogyItem) getArguments().getSerializable("chronologyid");
        cid=chronologyitem.id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chronology_about, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("专家团队");
        expert_list = (ListView) view.findViewById(R.id.expert_list);
        // Only onResponse fills the list; onError just defers to the base listener, so after a
        // failure the list stays empty.
        Lounger.chronology_get_description(cid, new Lounger.LoungerListener<Result_Chronology_About>() {
            @Override
            public void onError(String error) {
                super.onError(error);
            }
            @Override
            public void onResponse(Result_Chronology_About response) {
                // Only the first record is shown; an unsuccessful response or an empty datas list
                // leaves the page with no header, footer or adapter.
                if(response.isSuccessAndHasData() && response.datas.size() > 0){
                    Json_Chronology_About aboutdata = response.datas.get(0);
                    inflateView(aboutdata);
                }
            }
        });


    }

    /**
     * Builds the list from one record in a fixed order: the header always, then a footer only when
     * editor has entries, and the adapter last.
     */
    protected void inflateView(Json_Chronology_About aboutdata) {
         /* 添加头部*/
         View headView = initHeadView(aboutdata);
         expert_list.addHeaderView(headView);
         if(aboutdata.editor != null && aboutdata.editor.size() > 0){
            // Only the first editor entry is used for the footer; any further entries are ignored.
            Json_Chronology_About.Editor editor = aboutdata.editor.get(0);
             /*添加尾部*/
             View footView = initFootView(editor);
             expert_list.addFooterView(footView);
         }
        ExpertListAdapter adapter = new ExpertListAdapter();
        // The adapter keeps the experts list as given, and getCount turns a null list into zero
        // rows.
        adapter.setDatas(aboutdata.experts);
        expert_list.setAdapter(adapter);
    }

        /**
         * 初始化底部View
         */
        private View initFootView(@NonNull  Json_Chronology_About.Editor editor) {
        // Inflated without a parent; the tag image is fixed, and the two text views take the
        // editor and planner strings of the given entry.
        View footView = View.inflate(getActivity(), R.layout.state_foot_view, null);
        ImageView eidtor_tag = (ImageView) footView.findViewById(R.id.editor_tag);
        TextView editor_content = (TextView) footView.findViewById(R.id.editor_content);
        TextView planner_content = (TextView) footView.findViewById(R.id.planner_content);
        eidtor_tag.setImageResource(R.drawable.editor_team);
        editor_content.setText(editor.editor);
        planner_content.setText(editor.planner);
        return footView;
    }

    /**
     * 初始化头部View
     */
    private View initHeadView(Json_Chronology_About aboutdata) {
        // Inflated without a parent; the introduction block and the experts tag are shown or
        // hidden separately, based on the record.
        View headView = View.inflate(getActivity(), R.layout.state_head_view, null);
        ImageView introduce_tag = (ImageView) headView.findViewById(R.id.introduce_tag);
        TextView introduce_detail = (TextView) headView.findViewById(R.id.introduce_detail);
        View view = headView.findViewById(R.id.state_line);
        ImageView experts_tag = (ImageView) headView.findViewById(R.id.experts_tag);
        // An empty detail hides the intro image, the detail text and the state_line divider
        // together; detail must not be null for this check.
        if(aboutdata.detail.equals("")){
            introduce_tag.setVisibility(View.GONE);
            introduce_detail.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }else{
            introduce_tag.setImageResource(R.drawable.chronology_introduce);
            introduce_detail.setText(aboutdata.detail);
        }
        // With no experts the experts tag image is hidden, so the header does not head an empty
        // list.
        if(aboutdata.experts.equals("")||aboutdata.experts.size()==0){
            experts_tag.setVisibility(View.GONE);
        }
        return headView;
    }

    /**
     * Adapter for the expert rows; isEnabled returns false for every position, so rows cannot be
     * selected, and item ids equal positions.
     */
    class ExpertListAdapter extends BaseAdapter{

        private ArrayList<Json_Chronology_About.Expert> datas;
        private ImageLoadUtil imageLoadUtil;
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        @Override
        public int getCount() {
            return getDatas() == null ? 0 : getDatas().size();
        }

        @Override
        public Object getItem(int position) {
            return getDatas() == null ? null : getDatas().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageLoadUtil is made on every getView call and replaces the one kept in the
            // field.
            imageLoadUtil = new ImageLoadUtil(getActivity());
            Holder holder;
            // Rows are recycled: a new row is inflated and its three views are cached in a Holder
            // tag, while a reused row gets its Holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.expert_list, null);
                holder = new Holder();
                holder.expert_icon = (ImageView) convertView.findViewById(R.id.expert_icon);
                holder.expert_name = (TextView) convertView.findViewById(R.id.expert_name);
                holder.expert_detail = (TextView) convertView.findViewById(R.id.expert_detail);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.expert_name.setText(getDatas().get(position).name);
            holder.expert_detail.setText(getDatas().get(position).details);
            // The icon is loaded from the expert's logourl with sizes dip2px(80) and dip2px(90),
            // converted from dip to pixels.
            imageLoadUtil.display(holder.expert_icon,getDatas().get(position).logourl,
                            SCConfig.dip2px(80),
                            SCConfig.dip2px(90));
            return convertView;
        }

        public ArrayList<Json_Chronology_About.Expert> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<Json_Chronology_About.Expert> datas) {
            this.datas = datas;
        }
    }
    /**
     * Caches a row's three views so recycled rows skip the findViewById lookups.
     */
    static class Holder {
        private ImageView expert_icon;
        private TextView expert_name;
        private TextView  expert_detail;
    }
}
