/*
 * Shows a merchant report for the user id passed in, as three labelled progress bars and today's
 * date. onCreate starts GetMerchantReportAsyncTask, and displayResult fills the views from the
 * MerchantReport it is given. Tapping the layout closes the screen. Two of the figures come from
 * bracketed parts of the provider display name, not from numeric fields.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenredex.amobile.R;
import com.zenredex.amobile.model.MerchantReport;
import com.zenredex.amobile.task.GetMerchantReportAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowMerchantReportActivity extends Activity {
	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		Intent intent = getIntent();
		setContentView(R.layout.show_merchant_report_progressbar);
		// Touching outside the window does not close it. Only the layout's click listener does.
		this.setFinishOnTouchOutside(false);
		long currentUserId=intent.getExtras().getLong("currentUserId");

		GetMerchantReportAsyncTask getMerchantReportAsyncTask = new GetMerchantReportAsyncTask(
				this);
		getMerchantReportAsyncTask.execute(currentUserId);

		findViewById(R.id.show_merchant_report_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowMerchantReportActivity.this.finish();
					}
				});
	}
	public void displayResult(MerchantReport merchantReport) {
		TextView regularCustomerRatioProgressBar_label=(TextView)findViewById(R.id.regularCustomerRatioProgressBar_label);
		TextView costSaleRatioProgressBar_label=(TextView)findViewById(R.id.costSaleRatioProgressBar_label);
		TextView onetimeCustomerProgressBar_label=(TextView)findViewById(R.id.onetime_customer_label);
		TextView businessTitle_label=(TextView)findViewById(R.id.businessTitle_label);
		// The display name must contain '('. The text before the first one becomes the title, so
		// "Shop (120) (35%)" gives "Shop " with its trailing space.
		final int bracketIndexStart = merchantReport.getServiceProviderDisplayName().indexOf('(');
		businessTitle_label.setText(merchantReport.getServiceProviderDisplayName().substring(0, bracketIndexStart));
		
		TextView merchantReportDate=(TextView)findViewById(R.id.merchantReportDate);
		Date currentTimeDate = Calendar.getInstance().getTime();
		System.out.println("Current time => " + currentTimeDate);		
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
		String date_with_style = formatter.format(currentTimeDate);
		merchantReportDate.setText("" + date_with_style);
		
		// Extract the values inside brackets of the display name
		List<String> matchesList=new ArrayList<String>();
		// The lazy group captures each bracket's content on its own. For "Shop (120) (35%)",
		// matchesList is ["120", "35%"], so the name needs at least two bracketed parts.
		Pattern regex = Pattern.compile("\\((.*?)\\)");
		Matcher matcher = regex.matcher(merchantReport.getServiceProviderDisplayName());
		while (matcher.find())
		{
			matchesList.add(matcher.group(1));
		}
		
		ProgressBar regularCustomerRatioProgressBar=(ProgressBar)findViewById(R.id.regularCustomerRatioProgressBar);
		// The long counts are cast to int for the bar. For example, 30 regulars of 120 customers
		// fills the bar to 30/120, and the label shows "25.00%". String.format uses the default
		// locale, so the decimal separator can vary.
		regularCustomerRatioProgressBar.setMax((int) merchantReport.getNumberOfCustomers());
		regularCustomerRatioProgressBar.setProgress((int) merchantReport.getQualityIndicator());
		regularCustomerRatioProgressBar_label.setText("Ragulars: "+String.format(
				"%.2f", (merchantReport.getQualityIndicator()/(double)merchantReport.getNumberOfCustomers())*100)+
				"% (Recency: "+merchantReport.getAverageStampCardLife()+" days)");
		
		ProgressBar onetimeCustomerRatioProgressBar=(ProgressBar)findViewById(R.id.onetimeCustomerRatioProgressBar);
		onetimeCustomerRatioProgressBar.setMax(100);
		// Drops the last character of the second bracket and parses the rest. "35%" gives a
		// progress of 35 out of 100, so that part must be an integer followed by one character.
		onetimeCustomerRatioProgressBar.setProgress(Integer.parseInt((matchesList.get(1)).substring(0, matchesList.get(1).length() - 1)));//because it is a %
		onetimeCustomerProgressBar_label.setText("One Time Customers: "+matchesList.get(1)+" (Total: "+merchantReport.getNumberOfCustomers()+")");
		
		ProgressBar costSaleRatioProgressBar=(ProgressBar)findViewById(R.id.costSaleRatioProgressBar);
		// Plots clears against total stamps in the same way. For example, 15 of 60 gives "25.00%",
		// and the label shows the first bracket value as page views.
		costSaleRatioProgressBar.setMax((int) merchantReport.getTotalStamps());
		costSaleRatioProgressBar.setProgress((int) merchantReport.getNumberOfClears());
		costSaleRatioProgressBar_label.setText("Redeem: "+String.format(
				"%.2f", (merchantReport.getNumberOfClears()/(double)merchantReport.getTotalStamps())*100)+
				"% (Page Views: "+matchesList.get(0)+")");
    }

}
