/*
 * Binds one row per course order, showing the cover, title, paid price, course-type label and a
 * status label coloured by order state. Dividers depend on the row position: a top line only on
 * the first row, and a different bottom line on the last. scrollToOrder looks up an order id and
 * posts the found index to a PositionHandler. That handler calls refreshStatus back on the looper
 * thread, which re-applies the status label to the matching on-screen row. refreshStatus does
 * nothing until setListView has supplied the list.
 */
package cn.teltaren.qfdapp.setting.myorder.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.common.adapter.BaseListAdapter;
import cn.teltaren.qfdapp.setting.common.adapter.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<CourseOrderBean> {
    private Context context7;
    private ImageLoader imageLoader;
    /**
     * Created in the field initializer, so messages are handled on the looper of the thread that
     * constructs the adapter.
     */
    private Handler handler=new PositionHandler(this);
    private ListView listView;
    private DisplayImageOptions displayOptions;
	public OrderAdapter(Context context, List<CourseOrderBean> list) {
        super(context, list);
		this.context7 = context;
		this.imageLoader=ImageLoader.getInstance();
	}


    /**
     * Must be called with the list showing this adapter, because refreshStatus needs it to find
     * on-screen rows.
     */
    public void setListView(ListView listView) {
        this.listView=listView;
    }

    @Override
	public ViewHolder.Size getItemSize() {
		return null;
	}

	@Override
	public int getItemLayout(View view, int position) {
		return R.layout.setting_my_order_item;
	}

	@Override
	public int getTagKey(int position) {
		return 0;
	}

	@Override
	public int getTagType(int position) {
		return 0;
	}

	@Override
	public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        CourseOrderBean bean=getItem(position);
        View topLine=holder.findViewById(R.id.top_line);
        View bottomLine1=holder.findViewById(R.id.bottom_line1);
        View bottomLine2=holder.findViewById(R.id.bottom_line2);
        ImageView coverImg=holder.findViewById(R.id.all_course_cover_img);
        TextView titleText=holder.findViewById(R.id.tv_title);
        TextView priceText=holder.findViewById(R.id.my_money);
        TextView tagText=holder.findViewById(R.id.course_type);
        TextView statusText=holder.findViewById(R.id.course_status);
        // The first row gets a top line. The last row swaps bottomLine1 for bottomLine2, and every
        // other row shows bottomLine1 only.
        if(position==0){
            topLine.setVisibility(View.VISIBLE);
        }else{
            topLine.setVisibility(View.GONE);
        }
        if(position==(getCount()-1)){
            bottomLine1.setVisibility(View.GONE);
            bottomLine2.setVisibility(View.VISIBLE);
        }else{
            bottomLine1.setVisibility(View.VISIBLE);
            bottomLine2.setVisibility(View.GONE);
        }
        ImageLoaderTools.displayImage(ImageUtil.getImageUrl(bean.getCoverUrl(), 3),coverImg);
        titleText.setText(bean.getTitle());
        priceText.setText(context7.getString(R.string.course_price_text, StringUtils.parseFormatePrice(bean.getPayPrice())));
        CourseUtil.setCourseType2(bean.getCourseType(), tagText);
        setStatusText(statusText, bean.getType());
	}

    /**
     * Type 1 is shown as paid and type 3 as cancelled, both in the black text colour. Type 2 is
     * shown as awaiting payment in the red colour. Any other value sets an empty text and leaves
     * the colour as it was.
     */
    private void setStatusText(TextView statusText,int status) {
       String statusStr="";
        if(status==1){
            statusText.setTextColor(context7.getResources().getColor(R.color.color_black_text));
            statusStr="已支付";
        }else if(status==2){
            statusStr="待支付";
            statusText.setTextColor(context7.getResources().getColor(R.color.course_color_fa4848));
        }else if(status==3){
            statusStr="已取消";
            statusText.setTextColor(context7.getResources().getColor(R.color.color_black_text));
        }
        statusText.setText(statusStr);
    }

    /**
     * Stops at the first order whose id matches. A null or empty id, or an id not in the list,
     * sends no message. The method only refreshes that row's status label through the handler and
     * does not move the list.
     */
    public void scrollToOrder(String orderId,int order){
        if(!StringUtils.isEmpty(orderId)){
            int index=-1;
            for(int i=0;i<getCount();i++){
                CourseOrderBean bean=getItem(i);
                if(orderId.equals(bean.getOrderId())){
                    index=i;
                    break;
                }
            }

            if(index>-1){
                Message message=handler.obtainMessage();
                message.arg1=index;
                handler.sendMessage(message);
            }
          }
    }

    /**
     * The adapter position is turned into a child index by subtracting the first visible position.
     * For example, first visible 5 and position 7 give child 2. Rows that are off screen have no
     * child view and are skipped; they get their status when they are next bound.
     */
    void refreshStatus(int position) {
        if(listView!=null) {
            int first=listView.getFirstVisiblePosition();
            View convertView = listView.getChildAt(position-first);
            if(convertView!=null){
                CourseOrderBean bean=getItem(position);
                TextView statusText=(TextView) convertView.findViewById(R.id.course_status);
                if(statusText!=null && bean!=null){
                    setStatusText(statusText,bean.getType());
                }
            }
        }

    }
}
