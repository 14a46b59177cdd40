/*
 * Collects a benefit-hours amount of up to three digits from a keypad grid and returns it to the
 * calling activity as a string extra. On creation it wires the views and sets the header name.
 * When online, it posts a request for the available hours, and responseResult writes the reply
 * into the available-hours label. The grid adapter builds each key and its click handler, which
 * edits the shared benefitHours buffer, checks the amount against that label when online, and asks
 * for confirmation before finishing. Send, cancel and back all finish with RESULT_FIRST_USER; only
 * a confirmed send attaches the "benefitHours" extra.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AvailableBTResponse;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.AutoResizeTextView;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ExpandableHeightGridView;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity allows the user to enter the benefit hours. User can enter up to 3 digits.
 * User can start entering from left to right.
 */
public class BenefitHoursActivity extends AppCompatActivity implements
		Constants, ResponseResult {

	/**
	 * Key labels loaded from a string array resource in initObjects; they must be loaded before
	 * onCreate builds the adapter from them.
	 */
	private String[] gridItemsArray;

	private TextView currentBenefitHoursTextView;
	/**
	 * Entry buffer shared by the key handlers and the start-over footer; it starts as "0", and "0"
	 * means nothing has been entered yet.
	 */
	private StringBuilder benefitHours;

	/**
	 * Set once in onCreate; when false, the check against the available hours is skipped on send.
	 */
	private boolean isConnectedToInternet = false;

	private TextView availableBenefitHoursTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_benefit_hours);

		// Must run first: it loads gridItemsArray and the "0" buffer that the adapter built below
		// relies on.
		initObjects();

		Bundle extras = getIntent().getExtras();

		TextView headerTextView = findViewById(R.id.headerTextView);

		// The employee name, shown and sent with the available-hours request, comes from the
		// launching intent when given, otherwise from the stored login name.
		if (extras != null && extras.containsKey("empName")) {
			headerTextView.setText(extras.getString("empName"));
		} else {
			headerTextView.setText(new AppPreferences(this).getName());
		}

		RelativeLayout rlAvailableHoursLayout = findViewById(R.id.rlAvailableHoursLayout);

		if (CommonFunctions.isConnectedToInternet(this)) {
			// When no extras were passed, an empty employee number is sent.
			getAvailableBenefitHours(headerTextView.getText().toString(), extras != null ? extras.getString("empNumber") : "");

			isConnectedToInternet = true;

		} else {
			TextView tvAvailableBt = findViewById(R.id.tvAvailableBt);
			tvAvailableBt.setText("This device is temporarily offline. Available BT may not be up to date");
			// Offline, the whole available-hours row is hidden, so the label never gets a value.
			rlAvailableHoursLayout.setVisibility(View.GONE);
			isConnectedToInternet = false;
		}

		gridAdapter = new GridAdapter(this, 0, gridItemsArray);
		digitsGridView.setAdapter(gridAdapter);


	}

	/**
	 * Assigned at the end of onCreate; the start-over footer's click handler reaches the adapter
	 * through this field.
	 */
	GridAdapter gridAdapter;

	private void getAvailableBenefitHours(final String empName, final String empNumber) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("user_id", new AppPreferences(BenefitHoursActivity.this)
				.getUserId());
		params.put("action", "getAvailableBT");
		params.put("token", CommonFunctions.getSessionToken(BenefitHoursActivity.this));
		params.put("employee_number", empNumber);
		params.put("employee_name", empName);

		// The reply, an AvailableBTResponse, is handled in responseResult below.
		new VolleyJSONCaller(this, "getAvailableBT", "https://app.example/service.php", params, Request.Method.POST).execute();
	}

	private class GridAdapter extends ArrayAdapter<String> {

		/**
		 * Caches the looked-up child views so a recycled cell does not search for them again.
		 */
		private class ViewHolder {
			AutoResizeTextView digitBenefitHoursTextView;
			RelativeLayout inputBenefitHoursLayout;
		}

		private Context context;

		GridAdapter(Context context, int resource, String[] items) {
			super(context, resource, items);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.grid_item_layout, parent,
						false);

				holder = new ViewHolder();
				holder.digitBenefitHoursTextView = convertView
						.findViewById(R.id.digitBenefitHoursTextView);
				holder.inputBenefitHoursLayout = convertView
						.findViewById(R.id.inputBenefitHoursLayout);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String item = getItem(position);

			if (item != null) {
				holder.digitBenefitHoursTextView.setText(item);
				// The label is also stored as the view's tag, and the click handler reads the key
				// from the tag rather than from the text.
				holder.digitBenefitHoursTextView.setTag(item);
			}

			// Null or blank items still take a grid cell but are made INVISIBLE, which keeps the
			// key layout aligned.
			if (item != null && !item.trim().isEmpty()) {

				switch (item) {
				case "CANCEL":
					holder.digitBenefitHoursTextView
							.setBackgroundResource(R.drawable.cancel_curved_layout);
					break;
				case "SEND":
					holder.digitBenefitHoursTextView
							.setBackgroundResource(R.drawable.send_curved_layout);
					break;
				default:
					holder.digitBenefitHoursTextView
							.setBackgroundResource(R.drawable.digit_curved_layout);
					break;
				}

				holder.inputBenefitHoursLayout.setVisibility(View.VISIBLE);
			} else {
				holder.inputBenefitHoursLayout.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on every getView call, replacing the one left on a recycled
			// view.
			holder.digitBenefitHoursTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String data = (String) v.getTag();

					if (data.equals("SEND")) {

						// The buffer holds digits only and is "0" when empty, so it always parses.
						int benefitHoursSaved = Integer.parseInt(benefitHours.toString());

						if (benefitHoursSaved == 0) {
							CommonFunctions.displayDialog(context,
									"Please enter value in between 1 to 999");
						} else {

							if (isConnectedToInternet) {
								// Make sure the user is not exceeding available benefit hours.
								int enteredHours = Integer.valueOf(benefitHours.toString());
								// For example, an entry of 120 against 80 available shows the
								// dialog and returns without confirming, so the user must start
								// over.
								int availableHours = Integer.valueOf(availableBenefitHoursTextView.getText().toString());
								if (enteredHours > availableHours) {
									CommonFunctions.displayDialog(BenefitHoursActivity.this,
											"You have requested more hours than you have available. Please click the Start Over button.");
									return;
								}
							}

							String message = String.format(
									"Are you sure you want to add %1$s benefit hours?",
									benefitHours.toString());

							new AlertDialog.Builder(context)
									.setTitle(
											getString(R.string.app_name))
									.setMessage(message)
									.setPositiveButton(
											R.string.benefit_yes,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

													// The amount is passed back as text, for example
													// "45".
													Intent intent = new Intent();
													intent.putExtra("benefitHours",
															benefitHours
																	.toString());

													setResult(
															RESULT_FIRST_USER, intent);
													finish();

												}

											})
									.setNegativeButton(
											R.string.benefit_no,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();

						}
					} else if (data.equals("CANCEL")) {
						setResult(RESULT_FIRST_USER);
						finish();
					} else {
						// While the buffer is "0", a nonzero digit replaces it and a 0 is ignored,
						// so no leading zeros appear. Otherwise a digit is appended only while the
						// length is at most 2. For example, "0" then 4 gives "4", then 0 gives
						// "40", then 7 gives "407", and later digits are ignored.
						if (!benefitHours.toString().equals("0")) {

							if (benefitHours.toString().length() <= 2) {
								benefitHours.append(data);
								currentBenefitHoursTextView.setText(benefitHours);
							}
						} else {

							if (!data.equals("0")) {
								benefitHours.setLength(0);
								benefitHours.append(data);
								currentBenefitHoursTextView
										.setText(benefitHours);
							}
						}
					}

				}
			});

			return convertView;
		}

		/**
		 * Called from the footer in initObjects; it restores the empty "0" state and refreshes the
		 * display.
		 */
		private void startOverClicked() {
			benefitHours.setLength(0);
			benefitHours.append("0");
			currentBenefitHoursTextView.setText(benefitHours);
		}

	}

	private ExpandableHeightGridView digitsGridView;

	private void initObjects() {

		currentBenefitHoursTextView = findViewById(R.id.currentBenefitHoursTextView);
		availableBenefitHoursTextView = findViewById(R.id.availableBenefitHoursTextView);

		digitsGridView = findViewById(R.id.digitsGridView);
		digitsGridView.setExpanded(true);

		View view =  getLayoutInflater().inflate(R.layout.start_over_item_layout, null);

		// The start-over item is added as a footer below the keys; its click calls the adapter,
		// which exists only after onCreate assigns gridAdapter.
		digitsGridView.addFooterView(view);


		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gridAdapter.startOverClicked();
			}
		});

		ImageView logoutImageView = findViewById(R.id.logoutImageView);
		// This screen offers no logout.
		logoutImageView.setVisibility(View.GONE);

		gridItemsArray = getResources().getStringArray(R.array.grid_items_array);

		benefitHours = new StringBuilder();
		benefitHours.append("0");

		ScrollView mainView = findViewById(R.id.scrollView);
		// Scrolls the screen back to its top.
		mainView.smoothScrollTo(0, 0);
	}


	@Override
	public void responseResult(Object object) {

		if (object instanceof AvailableBTResponse) {
			AvailableBTResponse response = (AvailableBTResponse) object;

			// A status of 1 stores the value as text, and that text is what the send check parses
			// as the limit; any other status shows the server's message instead.
			if (response.getStatus() == 1) {
				availableBenefitHoursTextView.setText("" + response.getData().getEmployeeData());
			} else {
				CommonFunctions.displayDialog(BenefitHoursActivity.this,
						response.getMessage());
			}
		}
	}

    @Override
    public void onBackPressed() {
        // Back behaves like CANCEL. It returns the same result code as a confirmed send but
        // without the extra, so the caller can tell them apart only by that extra.
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
