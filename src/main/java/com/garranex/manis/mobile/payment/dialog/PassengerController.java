package com.garranex.manis.mobile.payment.dialog;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_4;
import com.garranex.manis.mobile.payment.bro.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passenger form of the flight booking's passenger step. Every row of step 4 ("Kontak Pemesan",
 * "Penumpang Dewasa", "Penumpang Anak", "Penumpang Bayi") opens it with the row's position and
 * label; the filled form goes back through step 4's savePassenger, which keeps it in passengerData
 * under that position. A row filled before opens with its stored values.
 * The contact and the adults give title, id number, names, birth date, phone and e-mail (phone and
 * e-mail are required for the contact); children and infants give title, names and birth date.
 * The contact takes the adult titles and type, so step 4 can copy it unchanged into the first
 * adult row.
 */
public class PassengerController
{
    /** Titles for the contact and adults, and for children and infants. */
    private static final String[] ADULT_TITLES = {"MR", "MRS", "MS"};
    private static final String[] CHILD_TITLES = {"MSTR", "MISS"};

    private activities_pesawat_step_4 activity;

    public PassengerController(activities_pesawat_step_4 activity)
    {
        this.activity = activity;
    }

    /**
     * Passenger type sent as type_: "ADT" for the contact and adults, "CHD" for children, "INF"
     * for infants.
     */
    private String passengerType(String label)
    {
        // These are exact, case-sensitive matches. Any other label, the contact's included, gives
        // "ADT".
        if (label.equals("Penumpang Anak")) return "CHD";
        if (label.equals("Penumpang Bayi")) return "INF";
        return "ADT";
    }

    private void showToast(String message)
    {
        Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showPassengerForm(final Integer position, String label)
    {
        final String type = passengerType(label);
        final boolean adult = type.equals("ADT");
        // The contact is told by position, not label, so position 0 must be the contact row.
        final boolean contact = position == 0;
        final String[] titles = adult ? ADULT_TITLES : CHILD_TITLES;

        View formView = activity.getLayoutInflater().inflate(R.layout.helpers_activities_pesawat_step_4, null);
        TextView tvTitle = (TextView) formView.findViewById(R.id.tvTitle);
        final Spinner spTitle = (Spinner) formView.findViewById(R.id.spTitle);
        final EditText etIdNumber = (EditText) formView.findViewById(R.id.etIdNumber);
        final EditText etFirstName = (EditText) formView.findViewById(R.id.etFirstName);
        final EditText etLastName = (EditText) formView.findViewById(R.id.etLastName);
        final Button btnBirthdate = (Button) formView.findViewById(R.id.btnBirthdate);
        final EditText etPhone = (EditText) formView.findViewById(R.id.etPhone);
        final EditText etEmail = (EditText) formView.findViewById(R.id.etEmail);
        Button btnCancel = (Button) formView.findViewById(R.id.btnCancel);
        Button btnSave = (Button) formView.findViewById(R.id.btnSave);

        tvTitle.setText(label);
        tvTitle.setTypeface(activity.typeface, Typeface.BOLD);
        // With nothing saved, the spinner starts on the first title.
        spTitle.setAdapter(new ArrayAdapter<String>(activity, R.layout.rows_helpers_list, R.id.tv, titles));

        // Id number, phone and e-mail belong to the contact and adults only
        if (!adult) {
            // Hidden fields are still filled from saved data, but save sends "" for them.
            etIdNumber.setVisibility(View.GONE);
            etPhone.setVisibility(View.GONE);
            etEmail.setVisibility(View.GONE);
        }

        etIdNumber.setBackground(activity.drawableFactory.createOutlineDrawable(activity.colorDefault, "#B2B2B2"));
        etFirstName.setBackground(activity.drawableFactory.createOutlineDrawable(activity.colorDefault, "#B2B2B2"));
        etLastName.setBackground(activity.drawableFactory.createOutlineDrawable(activity.colorDefault, "#B2B2B2"));
        btnBirthdate.setBackground(activity.drawableFactory.createOutlineDrawable(activity.colorDefault, "#B2B2B2"));
        etPhone.setBackground(activity.drawableFactory.createOutlineDrawable(activity.colorDefault, "#B2B2B2"));
        etEmail.setBackground(activity.drawableFactory.createOutlineDrawable(activity.colorDefault, "#B2B2B2"));
        btnCancel.setBackground(activity.drawableFactory.createButtonStyle(btnCancel, 30, activity.color3D, activity.colorPressed, activity.colorDefault));
        btnSave.setBackground(activity.drawableFactory.createButtonStyle(btnSave, 30, activity.color3D, activity.colorPressed, activity.colorDefault));

        // A row filled before opens with what was saved for it
        JSONObject saved = activity.passengerData.get(String.valueOf(position));
        if (saved != null) {
            // The saved JSON must hold all seven keys read here. A missing one throws and leaves
            // the fields after it blank.
            try {
                // A saved title not in this list, e.g. a child title on an adult row, leaves the
                // first title selected.
                int titleIndex = Arrays.asList(titles).indexOf(saved.getString("title"));
                if (titleIndex >= 0) spTitle.setSelection(titleIndex);
                etIdNumber.setText(saved.getString("idnumber"));
                etFirstName.setText(saved.getString("firstname"));
                etLastName.setText(saved.getString("lastname"));
                // An empty saved date leaves the tag null, so the picker opens on today and save
                // sees "".
                if (!saved.getString("birthdate").equals("")) {
                    btnBirthdate.setTag(saved.getString("birthdate"));
                    btnBirthdate.setText(saved.getString("birthdate"));
                }
                etPhone.setText(saved.getString("mobilephone"));
                etEmail.setText(saved.getString("email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(formView).create();
        // A transparent window lets the form's own white background show without the dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The birth date is picked, never typed; the tag holds it as yyyy-MM-dd
        btnBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.US keeps the digits ASCII, so the tag parses back below and goes to
                // savePassenger as yyyy-MM-dd.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar cal = Calendar.getInstance();
                if (btnBirthdate.getTag() != null) {
                    // Calendar months start at 0: "1990-05-17" sets 1990, 4, 17. A tag not in this
                    // form makes Integer.valueOf throw.
                    String[] date = btnBirthdate.getTag().toString().split("\\-");
                    cal.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        activity,
                        DatePickerDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // onDateSet's month is also 0-based, so it goes into Calendar.set
                                // unchanged. The format drops the time of day.
                                Calendar picked = Calendar.getInstance();
                                picked.set(year, month, dayOfMonth);
                                btnBirthdate.setTag(sdf.format(picked.getTime()));
                                btnBirthdate.setText(sdf.format(picked.getTime()));
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Tanggal Lahir");
                datePickerDialog.show();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date never picked is sent as "".
                String birthdate = btnBirthdate.getTag() == null ? "" : btnBirthdate.getTag().toString();

                // Checks run in order, and only the first missing field is reported. The form
                // stays open until all pass.
                if (etFirstName.getText().toString().trim().equals("")) {
                    showToast("Nama depan belum diisi");
                } else if (!adult && birthdate.equals("")) {
                    showToast("Tanggal lahir belum diisi");
                } else if (contact && etPhone.getText().toString().trim().equals("")) {
                    showToast("No. HP belum diisi");
                } else if (contact && etEmail.getText().toString().trim().equals("")) {
                    showToast("Email belum diisi");
                } else {
                    // Children and infants get "" for id number, phone and e-mail, whatever their
                    // hidden fields hold.
                    activity.savePassenger(String.valueOf(position),
                            spTitle.getSelectedItem().toString(),
                            adult ? etIdNumber.getText().toString().trim() : "",
                            etFirstName.getText().toString().trim(),
                            etLastName.getText().toString().trim(),
                            birthdate,
                            adult ? etPhone.getText().toString().trim() : "",
                            adult ? etEmail.getText().toString().trim() : "",
                            type);
                    // Closed only after a successful save; Cancel discards the input.
                    dialog.dismiss();
                }
            }
        });
    }
}
