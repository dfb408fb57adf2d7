/*
 * Supplies a ViewPager2 with the two pages of one invoice. Position 0 shows the invoice's fields,
 * built from the expense line and the detail model. Any other position shows the audit log, built
 * from the detail model's logger list. Each page is a new fragment whose data travels as
 * serializable arguments, so the pager can rebuild it from saved state.
 */
package adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.expense2.ExpenseLine;
import app.invoicedetail.InvoiceAuditFragment;
import app.invoicedetail.InvoiceDetailFragment;
import app.notice.InvoiceDetail;

/**
 * The two pages of an invoice's detail: its fields, then its audit log.
 */
public final class InvoiceDetailAdapter extends FragmentStateAdapter {
    public final ExpenseLine expenseLine;
    public final InvoiceDetail docFrameModel;

    public InvoiceDetailAdapter(FragmentActivity activity, ExpenseLine expenseLine, InvoiceDetail docFrameModel) {
        super(activity);
        this.expenseLine = expenseLine;
        this.docFrameModel = docFrameModel;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle args = new Bundle();
        Fragment page;
        // Only position 0 gets the fields page; every other position, even one past getItemCount,
        // gets the audit page.
        if (position == 0) {
            args.putSerializable("expLine", expenseLine);
            args.putSerializable("docFrameModelData", docFrameModel);
            page = new InvoiceDetailFragment();
        } else {
            // docFrameModel has to be non-null here, or getLoggerList throws a
            // NullPointerException.
            args.putSerializable("loggerList", docFrameModel.getLoggerList());
            page = new InvoiceAuditFragment();
        }
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
