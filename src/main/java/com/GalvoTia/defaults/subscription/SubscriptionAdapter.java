/*
 * Backs a ListView of subscription products. Each row shows the title, the description, the
 * billing period with the date that period would end if started now, the price with its currency,
 * and an active or expired label. Products arrive through setProducts. Purchase history arrives
 * through setPurchaseHistory, which indexes records by first product id and hands the history to
 * SubscriptionChecker along with two handlers and the statusByToken map. Those handlers toggle ads
 * and redraw the list, and getView reads recordsBySku and statusByToken to label each row. Tapping
 * a row's option or picture opens a menu whose subscribe entry calls the listener.
 */
package com.GalvoTia.defaults.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.GalvoTia.defaults.subscription.phpcallers.SubscriptionChecker;
import com.GalvoTia.mpsonuclari.R;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchaseHistoryRecord;

import config.AppConfig;
import config.Prefs;
import toast.Toaster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {
    private final PurchaseListener listener;
    private final List<SubscriptionItem> items = new LinkedList<>();
    private Context context;
    private List<PurchaseHistoryRecord> purchaseHistory = null;

    /**
     * Keyed by the first product id of each history record, so a later record for the same product
     * replaces an earlier one.
     */
    private HashMap<String, PurchaseHistoryRecord> recordsBySku = new HashMap<String,  PurchaseHistoryRecord>();
    AdController adController;
    /**
     * Maps a purchase token to its status and is shared with SubscriptionChecker. getView reads
     * it, and a row whose token has no entry shows no label.
     */
    HashMap<String, PurchaseExpiry> statusByToken = new HashMap<>();

    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * adapter, which is the UI thread when the activity's initViews builds it. Code 1 turns ads on
     * and code 2 turns them off. Every message, unknown codes included, ends by invalidating the
     * list through refreshHandler.
     */
    private Handler adsToggleHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 1://no active subscription, show ads
                    // Failures while turning ads back on are swallowed, so the refresh below still
                    // runs.
                    try{
                        Prefs.putBoolean("ENABLEADS", true);
                        adController.reloadAds();
                    } catch (Exception e){

                    }
                    break;
                case 2://active subscription, hide ads
                    Prefs.putBoolean("ENABLEADS", false);
                    adController.clearAds();
                    break;
            }
            refreshHandler.sendEmptyMessage(5);
        }
    };

    /**
     * Code 4 reports changed data and code 5 invalidates the list. Any other code is consumed with
     * no effect.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what){
                case 4:
                    notifyDataSetChanged();
                    break;
                case 5:
                    notifyDataSetInvalidated();
                    break;
            }
            return true;
        }
    });

    public SubscriptionAdapter(Context context, PurchaseListener listener, AdController adController) {
        this.listener = listener;
        this.context = context;
        this.adController = adController;
    }



    /**
     * Appends one item per product and keeps any items already present, then asks for a redraw
     * through message 4 instead of notifying the list directly.
     */
    public void setProducts(List<ProductDetails> productDetailsList) {
        for (int i = 0; i < productDetailsList.size(); i++) {
            SubscriptionItem item = new SubscriptionItem(productDetailsList.get(i), null);
            items.add(item);
        }

        refreshHandler.sendEmptyMessage(4);
    }


    public void setPurchaseHistory(List<PurchaseHistoryRecord> purchases) {
        purchaseHistory = purchases;

        // The index is filled before the checker is created, so it is ready by the time any
        // refresh message reaches getView.
        for(PurchaseHistoryRecord purRec : purchaseHistory){
            recordsBySku.put(purRec.getProducts().get(0), purRec);
        }

        // The checker gets both handlers and the shared map, so its results reach this adapter
        // through those objects rather than through a return value.
        SubscriptionChecker checker = new SubscriptionChecker(purchases, adsToggleHandler, statusByToken, refreshHandler);
        checker.checkSubscriptions();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the incoming view is not reused, so no holder
        // state carries over between rows.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.fragment_subscription, null);
        PurchaseViewHolder holder = new PurchaseViewHolder(rowView);
        holder.subscription = items.get(i);

        holder.nameText.setText(items.get(i).productDetails.getTitle());

        holder.descriptionText.setText(items.get(i).productDetails.getDescription());

        Calendar cal = Calendar.getInstance();
        // Only the first offer and its first pricing phase are read, here and again for the period
        // and price texts below.
        String val = items.get(i)
                .productDetails
                .getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();


        // Moves cal from now to the end of one billing period; for example, P3M read on the 10th
        // of January gives the 10th of April. Any other period string leaves cal at the current
        // time.
        switch (val){
            case "P1M":
                cal.add(Calendar.MONTH, 1);
                break;
            case "P3M":
                cal.add(Calendar.MONTH, 3);
                break;
            case "P6M":
                cal.add(Calendar.MONTH, 6);
                break;
            case "P1Y":
                cal.add(Calendar.YEAR, 1);
                break;
        }
        SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        PurchaseHistoryRecord purRec = recordsBySku.get(items.get(i).productDetails.getProductId());

        long currMs = Calendar.getInstance().getTimeInMillis();
        if(purRec!=null) {
            holder.activeText.setVisibility(View.VISIBLE);
            PurchaseExpiry expiry = statusByToken.get(purRec.getPurchaseToken());
            // An expiry earlier than now shows the expired text and date in red. An expiry now or
            // later shows the active text in green. A record with no status entry hides the label,
            // just as a product with no record does.
            if(expiry!=null && expiry.getExpiryMillis()<currMs){
                long expMS = expiry.getExpiryMillis();
                holder.activeText.setText(String.format("%s - %s", AppConfig.context.getResources().getString(R.string.uyelik_expired), dFormat.format(expMS)));
                holder.activeText.setTextColor(AppConfig.context.getResources().getColor(R.color.watermelon_red));
            } else if(expiry!=null) {
                long expMS = expiry.getExpiryMillis();
                holder.activeText.setText(String.format("%s - %s", AppConfig.context.getResources().getString(R.string.uyelik_active), dFormat.format(expMS)));
                holder.activeText.setTextColor(AppConfig.context.getResources().getColor(R.color.tablegreen));
            } else{
                holder.activeText.setVisibility(View.GONE);
            }
        } else{
            holder.activeText.setVisibility(View.GONE);
        }
        // Shows the raw period code, then the end date computed into cal above.
        holder.periodText.setText(String.format("%s - %s", items.get(i)
                .productDetails
                .getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod(),  dFormat.format(cal.getTime())));



        // Formatted price followed by the currency code, both taken from the same first pricing
        // phase.
        holder.priceText.setText(String.format("%s %s", items.get(i)
                .productDetails
                .getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice(), items.get(i)
                .productDetails
                .getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()));
        // The option button and the picture open the same menu for this row's item.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsMenu(view, holder.subscription);
            }
        });

        holder.picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsMenu(view, holder.subscription);
            }
        });

        return rowView;
    }

    private void showOptionsMenu(View view, SubscriptionItem subscription) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.option_subscribe, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id==R.id.subscribe){
                    // ENABLEADS false is the state the ad handler sets for an active subscription,
                    // so such a user gets a warning instead of a second purchase flow. The default
                    // true lets a purchase start when the flag was never written.
                    if(!Prefs.getBoolean("ENABLEADS", true)){
                        Toaster.warning(context, context.getString(R.string.aktif_abone_var), Toast.LENGTH_LONG).show();
                    } else {
                        listener.startPurchase(subscription.productDetails);
                    }
                }

                // Returns true for every item, marking each click as handled.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Holds references to one row's views and the item it shows. The adapter is a BaseAdapter and
     * creates a new holder on each getView call.
     */
    public class PurchaseViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView periodText;
        public final TextView priceText;
        public final TextView descriptionText;
        public final ImageView optionButton;
        public final ImageView picImage;
        public final TextView activeText;
        public SubscriptionItem subscription;

        public PurchaseViewHolder(View v) {
            super(v);

            rowView = v;
            nameText = (TextView) v.findViewById(R.id.name);
            descriptionText = (TextView) v.findViewById(R.id.description);
            periodText = (TextView) v.findViewById(R.id.period);
            priceText = (TextView) v.findViewById(R.id.price);
            optionButton = (ImageView) v.findViewById(R.id.option);
            picImage = (ImageView) v.findViewById(R.id.pic);
            activeText = (TextView) v.findViewById(R.id.active);
        }

        public final View rowView;

    }

    /**
     * Implemented by the activity, which launches the billing flow for the chosen product.
     */
    public interface PurchaseListener {
        void startPurchase(ProductDetails purchase);
    }
}
