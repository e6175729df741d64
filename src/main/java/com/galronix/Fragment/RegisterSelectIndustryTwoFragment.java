/*
 * Runs the second registration step, listing the business scopes (moulds) of the industry chosen
 * in the first step so the user can pick one. The host calls InitData with that industry id; it
 * finds the matching entry in the IndustryBaseClass singleton and builds a fresh adapter. InitData
 * reads view, so initView must already have run. Next stores the chosen id as
 * settingsData.model_id and moves to fragment3, and Back returns to fragment1.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galronix.data.IndustryBaseClass;
import com.galronix.data.IndustryClass;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.galronix.view.IndustryItem;

import java.util.List;
import java.util.Map;

public class RegisterSelectIndustryTwoFragment extends BaseQuestionFragment {
    private MySimpleAdapter adapter;

    private Button btn;
    private GridView gridView;
    private View view;
    /**
     * Uses 200000 to mean no scope is selected. The selection survives re-entry and is reset by
     * InitData only when the industry id changes.
     */
    int SelectId=200000;
    IndustryClass industryData;
    private List<Map<String, Object>> dataList;

    @Override
    public View initView() {
        if (view == null)
            view = View.inflate(mActivity, R.layout.activity_register_selectindustry, null);
        TextView TitleText=(TextView)view.findViewById(R.id.textView1);
        TitleText.setText("请选择营业范围");
        ImageView BackBtn=(ImageView)view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.switchFragment("fragment2","fragment1",SelectId);
            }
        });
        Button NextBtn=(Button)view.findViewById(R.id.NextBtn);
        NextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SelectId==200000)
                    Toast.makeText(getContext(),"请选择您的营业范围",Toast.LENGTH_SHORT).show();
                else {
                    // The id is stored as text, so for example 12 becomes "12".
                    mActivity.settingsData.model_id=SelectId+"";
                    mActivity.switchFragment("fragment2","fragment3",SelectId);
                }
            }
        });
        return view;

    }
    public void InitData(int Id)
    {
        // The selection is kept only when re-entering the same industry. On first entry, when
        // industryData is still null, or with a different Id, it resets to 200000. The check reads
        // industryData before the loop below replaces it.
        if(industryData==null||industryData.id!=Id)
            SelectId=200000;
        gridView = (GridView) view.findViewById(R.id.gridview);
        String[] from = {"img", "text"};
        int[] to = {R.id.selectBtn};
        adapter = new MySimpleAdapter(
                getContext(),
                dataList,
                R.layout.gridview_item,
                from, to);
        gridView.setAdapter(adapter);
        // This is a linear scan over all industries. If several entries share Id the last one
        // wins, and if none matches, industryData keeps the value from the previous call.
        for(int i=0;i<IndustryBaseClass.getInstance().data.length;i++) {
            if(Id==IndustryBaseClass.getInstance().data[i].id)
                industryData=IndustryBaseClass.getInstance().data[i];
        }

        adapter.notifyDataSetChanged();
    }

        private class MySimpleAdapter extends android.widget.SimpleAdapter {
        IndustryItem vertView;
        Context ctext;
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to){
            super(context, data, resource, from, to);
            ctext=context;
        }
        @Override
        public int getCount()
        {
            // The cell count is the length of the chosen industry's moulds, or zero when no
            // industry has been found or it has no moulds.
            return industryData!=null&&industryData.moulds!=null?industryData.moulds.length:0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            if(convertView==null) {
                vertView = new IndustryItem(ctext);
                // 绑定到当前条目，而不是最后创建的条目
                final IndustryItem item = vertView;
                vertView.findViewById(R.id.selectBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectId=item.Id;
                        adapter.notifyDataSetChanged();
                        L.d("SelectId=",""+SelectId);
                        adapter.notifyDataSetChanged();
                    }
                });
                // Binds cells the same way as the first step, but takes the title and id from
                // industryData.moulds at this position.
                vertView.SetData(industryData.moulds[position].title,industryData.moulds[position].id,SelectId);
                convertView=vertView;
            }
            else {
                final View finalConvertView = convertView;
                ((IndustryItem)convertView).findViewById(R.id.selectBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectId = ((IndustryItem) finalConvertView).Id;
                        adapter.notifyDataSetChanged();
                        L.d("SelectId111=", "" + SelectId);
                        adapter.notifyDataSetChanged();
                    }
                });
                ((IndustryItem)convertView).SetData(industryData.moulds[position].title,industryData.moulds[position].id,SelectId);
            }
            return convertView;
        }
    }
}
