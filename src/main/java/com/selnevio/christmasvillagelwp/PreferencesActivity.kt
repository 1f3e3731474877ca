/*
 * Builds the wallpaper's settings screen, where each row shows a summary of stored values and
 * opens a picker that writes straight back to the preferences returned by getPreferences().
 * onCreate sets up the rows in a fixed pattern: it first fills the row's summary with an update
 * method, then attaches a click listener that reads the current values and passes them to a show
 * dialog method. Each dialog commits a change on every tap and then calls the same update method,
 * so summaries are rebuilt from what was just saved. Switches save on each change. A consent panel
 * holds back requestPermissionStart until GDPR_ACCEPT is stored.
 */
package com.selnevio.christmasvillagelwp

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

/**
 * Every preference access here force-unwraps getPreferences() from BaseActivity, so that call must
 * return non-null from onCreate onward and inside every listener and dialog callback, or the
 * screen throws.
 */
class PreferencesActivity : BaseActivity() {

    /**
     * Wires every settings row in turn. For each row the summary is filled before its listener is
     * attached, and each Switch has its checked state set before its change listener exists, so
     * loading the screen never writes a preference.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature only takes effect before the content view is installed, so it has
        // to stay ahead of setContentView; calling it afterwards throws.
        @Suppress("DEPRECATION")
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_preferences)
        this.setTitle(R.string.app_name)

        // dayTracker is stored as a numeric string that indexes dayTracker_label. The fallback "0"
        // shows the first label. A non-numeric value makes parseInt throw, and a number past the
        // array's end throws on indexing.
        val dayPhaseValues: Array<String> = resources.getStringArray(R.array.dayTracker_label)
        val dayPhaseDesc: TextView = findViewById(R.id.dayPhaseDesc)
        dayPhaseDesc.text = dayPhaseValues[Integer.parseInt(getPreferences()!!.getString("dayTracker", "0")!!)]
        val dayPhaseLayout: LinearLayout = findViewById(R.id.dayPhaseLayout)
        // The listener gets this activity and the same label array used for the summary, so the
        // two share one set of labels.
        dayPhaseLayout.setOnClickListener(DayPhaseClickListener(this, dayPhaseValues))

        val moonPhaseValues: Array<String> = resources.getStringArray(R.array.moonTracker_label)
        val moonPhaseDesc: TextView = findViewById(R.id.moonPhaseDesc)
        // moonTracker values do not index the label array directly. getMoonTrackerPos converts the
        // stored value first, so the special values -100 and -1 land on positions 0 and 1.
        moonPhaseDesc.text = moonPhaseValues[getMoonTrackerPos()]
        val moonPhaseLayout: LinearLayout = findViewById(R.id.moonPhaseLayout)
        moonPhaseLayout.setOnClickListener(MoonPhaseClickListener(this, moonPhaseValues))

        // The summary is filled now from stored values or defaults. Later refreshes come from
        // showTreeOnDialog after each tick.
        updateTreeOnLayout()
        val treeOnLayout: LinearLayout = findViewById(R.id.treeOnLayout)
        treeOnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The order day, night, sunset must match both the treeOnPhases string array and
                // the index cases in showTreeOnDialog. The array is rebuilt on every click, so the
                // dialog opens with the latest saved ticks.
                val selectedArray = booleanArrayOf(
                    (getPreferences()!!.getBoolean("treeOnDay", treeOnDayDefault)),
                    (getPreferences()!!.getBoolean("treeOnNight", treeOnNightDefault)),
                    (getPreferences()!!.getBoolean("treeOnSunset", treeOnSunsetDefault))
                )
                showTreeOnDialog(selectedArray)
            }
        })

        updateTreeLightLayout()
        val treeLightsLayout: LinearLayout = findViewById(R.id.treeLightsLayout)
        treeLightsLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The eight flags follow the order of the treeColorLights array and the index
                // cases 0 to 7 in showTreeLightsDialog. Reordering one of the three without the
                // others saves a tick under the wrong key.
                val selectedArray = booleanArrayOf(
                    (getPreferences()!!.getBoolean("treeLightWhiteCool", treeLightWhiteCoolDefault)),
                    (getPreferences()!!.getBoolean("treeLightWhiteWarm", treeLightWhiteWarmDefault)),
                    (getPreferences()!!.getBoolean("treeLightAmber", treeLightAmberDefault)),
                    (getPreferences()!!.getBoolean("treeLightRed", treeLightRedDefault)),
                    (getPreferences()!!.getBoolean("treeLightPink", treeLightPinkDefault)),
                    (getPreferences()!!.getBoolean("treeLightPurple", treeLightPurpleDefault)),
                    (getPreferences()!!.getBoolean("treeLightBlue", treeLightBlueDefault)),
                    (getPreferences()!!.getBoolean("treeLightGreen", treeLightGreenDefault))
                )
                showTreeLightsDialog(selectedArray)
            }
        })

        updateTreeFunctionsLayout()
        val treeFunctionsLayout: LinearLayout = findViewById(R.id.treeFunctionsLayout)
        treeFunctionsLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // treeFunction is stored as an Int index into the treeFunctions array, unlike the
                // day and pan settings, which are strings. The default 0 preselects the first
                // entry.
                val selected = (getPreferences()!!.getInt("treeFunction", treeFunctionDefault))
                showTreeFunctionsDialog(selected)
            }
        })

        updateTreeDecorationsLayout()
        val treeDecorationsLayout: LinearLayout = findViewById(R.id.treeDecorationsLayout)
        treeDecorationsLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same ordering rule as the lights: entries 0 to 7 must line up with the
                // treeDecorations array and the cases in showTreeDecorationsDialog.
                val selectedArray = booleanArrayOf(
                    (getPreferences()!!.getBoolean("treeDecorationGoldBall", treeDecorationGoldBallDefault)),
                    (getPreferences()!!.getBoolean("treeDecorationRedBall", treeDecorationRedBallDefault)),
                    (getPreferences()!!.getBoolean("treeDecorationPinkBall", treeDecorationPinkBallDefault)),
                    (getPreferences()!!.getBoolean("treeDecorationPurpleBall", treeDecorationPurpleBallDefault)),
                    (getPreferences()!!.getBoolean("treeDecorationBlueBall", treeDecorationBlueBallDefault)),
                    (getPreferences()!!.getBoolean("treeDecorationGreenBall", treeDecorationGreenBallDefault)),
                    (getPreferences()!!.getBoolean("treeDecorationRibbon", treeDecorationRibbonDefault)),
                    (getPreferences()!!.getBoolean("treeDecorationCandyCane", treeDecorationCandyCaneDefault))
                )
                showTreeDecorationsDialog(selectedArray)
            }
        })


        updateHouseOnLayout()
        val houseOnLayout: LinearLayout = findViewById(R.id.houseOnLayout)
        houseOnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Mirrors the tree-on row with house keys. The order must match houseOnPhases and
                // the cases in showHouseOnDialog.
                val selectedArray = booleanArrayOf(
                    (getPreferences()!!.getBoolean("houseOnDay", houseOnDayDefault)),
                    (getPreferences()!!.getBoolean("houseOnNight", houseOnNightDefault)),
                    (getPreferences()!!.getBoolean("houseOnSunset", houseOnSunsetDefault))
                )
                showHouseOnDialog(selectedArray)
            }
        })

        updateHouseLightLayout()
        val houseLightsLayout: LinearLayout = findViewById(R.id.houseLightsLayout)
        houseLightsLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Eight house light flags, in the order of houseColorLights and the cases in
                // showHouseLightsDialog.
                val selectedArray = booleanArrayOf(
                    (getPreferences()!!.getBoolean("houseLightWhiteCool", houseLightWhiteCoolDefault)),
                    (getPreferences()!!.getBoolean("houseLightWhiteWarm", houseLightWhiteWarmDefault)),
                    (getPreferences()!!.getBoolean("houseLightAmber", houseLightAmberDefault)),
                    (getPreferences()!!.getBoolean("houseLightRed", houseLightRedDefault)),
                    (getPreferences()!!.getBoolean("houseLightPink", houseLightPinkDefault)),
                    (getPreferences()!!.getBoolean("houseLightPurple", houseLightPurpleDefault)),
                    (getPreferences()!!.getBoolean("houseLightBlue", houseLightBlueDefault)),
                    (getPreferences()!!.getBoolean("houseLightGreen", houseLightGreenDefault))
                )
                showHouseLightsDialog(selectedArray)
            }
        })

        updateHouseFunctionsLayout()
        val houseFunctionsLayout: LinearLayout = findViewById(R.id.houseFunctionsLayout)
        houseFunctionsLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Read as an Int with fallback houseFunctionDefault (0), then used as the
                // preselected item in the single-choice dialog.
                val selected = (getPreferences()!!.getInt("houseFunction", houseFunctionDefault))
                showHouseFunctionsDialog(selected)
            }
        })

        // Setting isChecked before the listener is attached keeps the initial load from committing
        // showSun back to storage.
        val showSunToggleButton: Switch = findViewById(R.id.showSunToggleButton)
        showSunToggleButton.isChecked = getPreferences()!!.getBoolean("showSun", showSunDefault)
        // The text style follows the stored value so the switch shows its on or off appearance
        // right away, not only after the first toggle.
        updateSwitch(findViewById(R.id.showSunToggleButton), getPreferences()!!.getBoolean("showSun", showSunDefault))
        showSunToggleButton.setOnCheckedChangeListener { _, isChecked ->
            val settings = getPreferences()!!
            val editor = settings.edit()
            editor.putBoolean("showSun", isChecked)
            // commit writes synchronously on the UI thread, and its boolean result is ignored. The
            // new value is then reflected in the switch style.
            editor.commit()

            updateSwitch(findViewById(R.id.showSunToggleButton), isChecked)
        }
        val showSunbeamsToggleButton: Switch = findViewById(R.id.showSunbeamsToggleButton)
        // Same pattern as showSun: checked state and style come from storage first, and the
        // listener then saves each change and restyles.
        showSunbeamsToggleButton.isChecked = getPreferences()!!.getBoolean("showSunbeams", showSunbeamsDefault)
        updateSwitch(findViewById(R.id.showSunbeamsToggleButton), getPreferences()!!.getBoolean("showSunbeams", showSunbeamsDefault))
        showSunbeamsToggleButton.setOnCheckedChangeListener { _, isChecked ->
            val settings = getPreferences()!!
            val editor = settings.edit()
            editor.putBoolean("showSunbeams", isChecked)
            editor.commit()
            updateSwitch(findViewById(R.id.showSunbeamsToggleButton), isChecked)
        }

        val showFireplaceSmokeToggleButton: Switch = findViewById(R.id.showFireplaceSmokeToggleButton)
        // Same load-then-listen order, keyed on showFireplaceSmoke with a default of true.
        showFireplaceSmokeToggleButton.isChecked = getPreferences()!!.getBoolean("showFireplaceSmoke", showFireplaceSmokeDefault)
        updateSwitch(findViewById(R.id.showFireplaceSmokeToggleButton), getPreferences()!!.getBoolean("showFireplaceSmoke", showFireplaceSmokeDefault))
        showFireplaceSmokeToggleButton.setOnCheckedChangeListener { _, isChecked ->
            val settings = getPreferences()!!
            val editor = settings.edit()
            editor.putBoolean("showFireplaceSmoke", isChecked)
            editor.commit()
            updateSwitch(findViewById(R.id.showFireplaceSmokeToggleButton), isChecked)
        }

        val showFallingStarsCheckBox: Switch = findViewById(R.id.showFallingStarsCheckBox)
        // Same load-then-listen order, keyed on showFallingStars with a default of true.
        showFallingStarsCheckBox.isChecked = getPreferences()!!.getBoolean("showFallingStars", showFallingStarsDefault)
        updateSwitch(findViewById(R.id.showFallingStarsCheckBox), getPreferences()!!.getBoolean("showFallingStars", showFallingStarsDefault))
        showFallingStarsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val settings = getPreferences()!!
            val editor = settings.edit()
            editor.putBoolean("showFallingStars", isChecked)
            editor.commit()

            updateSwitch(findViewById(R.id.showFallingStarsCheckBox), isChecked)
        }

        val highQualityCheckBox: Switch = findViewById(R.id.highQualityCheckBox)
        // The key is the string "high_quality", and its fallback is the companion constant of the
        // same name (true).
        highQualityCheckBox.isChecked = getPreferences()!!.getBoolean("high_quality", high_quality)
        updateSwitch(findViewById(R.id.highQualityCheckBox), getPreferences()!!.getBoolean("high_quality", high_quality))
        highQualityCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val settings = getPreferences()!!
            val editor = settings.edit()
            editor.putBoolean("high_quality", isChecked)
            editor.commit()

            updateSwitch(findViewById(R.id.highQualityCheckBox), isChecked)

            // The alert appears after every change, whether the switch was turned on or off, and
            // only after the new value is committed. What its OK button does is decided by
            // RebootAlertOkClickListener.
            AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.alert_reboot_title)
                .setMessage(R.string.alert_reboot_message)
                .setPositiveButton(R.string.ok, RebootAlertOkClickListener)
                .show()
        }

        // panType is stored as a numeric string. The fallback panTypeDefault "2" selects the third
        // pantype_label entry, and the same parse and range rules as dayTracker apply.
        val panTypeValues: Array<String> = resources.getStringArray(R.array.pantype_label)
        val panTypeDesc: TextView = findViewById(R.id.panTypeDesc)
        panTypeDesc.text = panTypeValues[Integer.parseInt(getPreferences()!!.getString("panType", panTypeDefault))]
        val panTypeLayout: LinearLayout = findViewById(R.id.panTypeLayout)
        panTypeLayout.setOnClickListener(PanTypeClickListener(this, panTypeValues))

        // A market: URI for this app's package, passed to the RateApp view.
        val rateApp: com.selnevio.lcmworld.RateApp = findViewById(R.id.rateApp)
        rateApp.setStoreUrl("market://details?id=com.selnevio.christmasvillagelwp")
        val supportMail: com.selnevio.lcmworld.SupportMail = findViewById(R.id.supportMail)
        // The subject text comes from resources, so it follows the device language.
        supportMail.setSupportSubject(getString(R.string.support_mail_subject))

        // GDPR_ACCEPT defaults to false, so on first launch the panel is shown and
        // requestPermissionStart waits until the user accepts.
        if (getPreferences()!!.getBoolean("GDPR_ACCEPT", false)) {
            val gdprView: LinearLayout = findViewById(R.id.gdprView)
            gdprView.visibility = View.GONE
            requestPermissionStart()
        } else {
            val gdprView: LinearLayout = findViewById(R.id.gdprView)
            gdprView.visibility = View.VISIBLE
            // Uses or to add the underline flag while keeping whatever paint flags the TextView
            // already had.
            findViewById<TextView>(R.id.gdprShowPrivacyPolicy).paintFlags = findViewById<TextView>(R.id.gdprShowPrivacyPolicy).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.gdprShowPrivacyPolicy).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val privacyPolicyUrl = getString(R.string.gdpr_privacy_policy_url)
                    // The policy address is a string resource, opened through a generic
                    // ACTION_VIEW intent for whichever app handles that URI.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl))
                    startActivity(intent)
                }
            })
            findViewById<Button>(R.id.gdprAcceptButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The flag is committed before the panel is hidden and requestPermissionStart
                    // runs. Any later onCreate then takes the accepted branch and skips the panel.
                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    editor.putBoolean("GDPR_ACCEPT", true)
                    editor.commit()
                    val gdprView: LinearLayout = findViewById(R.id.gdprView)
                    gdprView.visibility = View.GONE
                    requestPermissionStart()
                }
            })
            findViewById<Button>(R.id.gdprCancelButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Closing without storing GDPR_ACCEPT means the panel appears again the next
                    // time this screen opens.
                    finish()
                }
            })
        }
    }



    /**
     * Only changes the switch's text appearance, choosing SwitchThemeYes for true and
     * SwitchThemeNo for false. The checked state itself is left to the caller.
     */
    private fun updateSwitch(switch: Switch, value: Boolean) {
        if (value) {
            @Suppress("DEPRECATION")
            switch.setSwitchTextAppearance(baseContext, R.style.SwitchThemeYes)
        } else {
            @Suppress("DEPRECATION")
            switch.setSwitchTextAppearance(baseContext, R.style.SwitchThemeNo)
        }
    }

    /**
     * Maps the stored moonTracker string to a position in moonTracker_label. Missing key gives
     * "-100" and position 0, "-1" gives position 1, and any other number n gives n + 2, so a
     * stored "3" shows label 5. A non-numeric string makes parseInt throw.
     */
    private fun getMoonTrackerPos(): Int {
        val moonTrackerRaw: String? = getPreferences()!!.getString("moonTracker", "-100")
        val moonTrackerValue = Integer.parseInt(moonTrackerRaw!!)
        val moonTrackerPos: Int
        if (moonTrackerValue == -100) {
            moonTrackerPos = 0
        } else if (moonTrackerValue == -1) {
            moonTrackerPos = 1
        } else {
            moonTrackerPos = moonTrackerValue + 2
        }
        return moonTrackerPos
    }
    /**
     * Inverse of getMoonTrackerPos, turning a list position back into the string to store. 0 gives
     * "-100", 1 gives "-1", and position 5 gives "3", which round-trips to 5.
     */
    internal fun getMoonTrackerValue(moonTrackerPos: Int): String {
        return if (moonTrackerPos == 0) { "-100" } else if (moonTrackerPos == 1) { "-1" } else { (moonTrackerPos - 2).toString() }
    }

    private fun getWeatherIdByCode(weatherValue: Array<String>, weatherCode: Int): Int {
        var i = 0;
        weatherValue.forEach {
            if (Integer.valueOf(it.toString()) == weatherCode) {
                return i
            }
            i++
        }
        return 0
    }

    /**
     * Opens a multi-choice list of treeOnPhases with the ticks passed in. The array must have the
     * same length as the phases array.
     */
    private fun showTreeOnDialog(selectedPhases: BooleanArray) {
        val phases: Array<String> = resources.getStringArray(R.array.treeOnPhases)

        // build the dialog
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.tree_on_phase_dialog_title))
                // Each tick is committed at once, and no buttons are set. Closing the dialog by
                // back or by touching outside keeps everything already ticked.
                setMultiChoiceItems(phases, selectedPhases) { _, item, check ->
                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    // Index 0, 1 and 2 map to day, night and sunset. Any other index writes
                    // nothing, but the empty edit is still committed.
                    when (item) {
                        0 -> { editor.putBoolean("treeOnDay", check) }
                        1 -> { editor.putBoolean("treeOnNight", check) }
                        2 -> { editor.putBoolean("treeOnSunset", check) }
                    }
                    editor.commit()
                    // Refreshes the row text while the dialog stays open, so the summary changes
                    // as each box is toggled.
                    updateTreeOnLayout()
                }
            }
            .create()
            .show()
    }
    /**
     * Collects the labels of enabled phases in the fixed order day, night, sunset and joins them
     * with a comma and space. With only the defaults, the night and sunset labels are joined. The
     * literal fallbacks equal treeOnDayDefault, treeOnNightDefault and treeOnSunsetDefault; if
     * those constants change, these literals must change too, or the summary and the dialog's
     * first ticks will disagree.
     */
    private fun updateTreeOnLayout() {
        val treeOnArray = arrayListOf<String>()
        if ((getPreferences()!!.getBoolean("treeOnDay", false))) {
            treeOnArray.add(getString(R.string.tree_on_day_label))
        }
        if ((getPreferences()!!.getBoolean("treeOnNight", true))) {
            treeOnArray.add(getString(R.string.tree_on_night_label))
        }
        if ((getPreferences()!!.getBoolean("treeOnSunset", true))) {
            treeOnArray.add(getString(R.string.tree_on_sunset_label))
        }
        // With every phase unticked the list is empty, and the row shows the tree_off text in
        // place of an empty string.
        if (treeOnArray.size > 0) {
            val treeOnDesc: TextView = findViewById(R.id.treeOnDesc)
            treeOnDesc.text = treeOnArray.joinToString()
        } else {
            val treeOnDesc: TextView = findViewById(R.id.treeOnDesc)
            treeOnDesc.text = getString(R.string.tree_off)
        }
    }
    /**
     * House counterpart of showTreeOnDialog. Same immediate commit per tick and same 0 to 2 index
     * mapping, written to the houseOn keys.
     */
    private fun showHouseOnDialog(selectedPhases: BooleanArray) {
        val phases: Array<String> = resources.getStringArray(R.array.houseOnPhases)

        // build the dialog
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.house_on_phase_dialog_title))
                setMultiChoiceItems(phases, selectedPhases) { _, item, check ->
                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    when (item) {
                        0 -> { editor.putBoolean("houseOnDay", check) }
                        1 -> { editor.putBoolean("houseOnNight", check) }
                        2 -> { editor.putBoolean("houseOnSunset", check) }
                    }
                    editor.commit()
                    updateHouseOnLayout()
                }
            }
            .create()
            .show()
    }
    /**
     * Joins the enabled house phase labels in day, night, sunset order. The literal fallbacks
     * equal the houseOn defaults in the companion object and must be kept in step with them.
     */
    private fun updateHouseOnLayout() {
        val houseOnArray = arrayListOf<String>()
        if ((getPreferences()!!.getBoolean("houseOnDay", false))) {
            houseOnArray.add(getString(R.string.house_on_day_label))
        }
        if ((getPreferences()!!.getBoolean("houseOnNight", true))) {
            houseOnArray.add(getString(R.string.house_on_night_label))
        }
        if ((getPreferences()!!.getBoolean("houseOnSunset", true))) {
            houseOnArray.add(getString(R.string.house_on_sunset_label))
        }
        // No enabled phase falls back to the house_off text.
        if (houseOnArray.size > 0) {
            val houseOnDesc: TextView = findViewById(R.id.houseOnDesc)
            houseOnDesc.text = houseOnArray.joinToString()
        } else {
            val houseOnDesc: TextView = findViewById(R.id.houseOnDesc)
            houseOnDesc.text = getString(R.string.house_off)
        }
    }
    /**
     * Multi-choice list over treeColorLights. Each tick is saved under the key matching its index,
     * and then the summary is rebuilt.
     */
    private fun showTreeLightsDialog(selectedPhases: BooleanArray) {
        val phases: Array<String> = resources.getStringArray(R.array.treeColorLights)

        // build the dialog
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.tree_light_phase_dialog_title))
                setMultiChoiceItems(phases, selectedPhases) { _, item, check ->
                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    // Cases 0 to 7 are the only indexes stored. The treeColorLights array must
                    // list its colours in this same order.
                    when (item) {
                        0 -> { editor.putBoolean("treeLightWhiteCool", check) }
                        1 -> { editor.putBoolean("treeLightWhiteWarm", check) }
                        2 -> { editor.putBoolean("treeLightAmber", check) }
                        3 -> { editor.putBoolean("treeLightRed", check) }
                        4 -> { editor.putBoolean("treeLightPink", check) }
                        5 -> { editor.putBoolean("treeLightPurple", check) }
                        6 -> { editor.putBoolean("treeLightBlue", check) }
                        7 -> { editor.putBoolean("treeLightGreen", check) }
                    }
                    editor.commit()
                    updateTreeLightLayout()
                }
            }
            .create()
            .show()
    }
    /**
     * Builds the tree light summary in the fixed colour order, whatever order boxes were ticked
     * in. With defaults only, the red, blue and green labels appear. The literal fallbacks equal
     * the treeLight defaults in the companion object and must change along with them.
     */
    private fun updateTreeLightLayout() {
        val treeLightsArray = arrayListOf<String>()
        if ((getPreferences()!!.getBoolean("treeLightWhiteCool", false))) {
            treeLightsArray.add(getString(R.string.tree_light_white_cold))
        }
        if ((getPreferences()!!.getBoolean("treeLightWhiteWarm", false))) {
            treeLightsArray.add(getString(R.string.tree_light_white_warm))
        }
        if ((getPreferences()!!.getBoolean("treeLightAmber", false))) {
            treeLightsArray.add(getString(R.string.tree_light_amber))
        }
        if ((getPreferences()!!.getBoolean("treeLightRed", true))) {
            treeLightsArray.add(getString(R.string.tree_light_red))
        }
        if ((getPreferences()!!.getBoolean("treeLightPink", false))) {
            treeLightsArray.add(getString(R.string.tree_light_pink))
        }
        if ((getPreferences()!!.getBoolean("treeLightPurple", false))) {
            treeLightsArray.add(getString(R.string.tree_light_purple))
        }
        if ((getPreferences()!!.getBoolean("treeLightBlue", true))) {
            treeLightsArray.add(getString(R.string.tree_light_blue))
        }
        if ((getPreferences()!!.getBoolean("treeLightGreen", true))) {
            treeLightsArray.add(getString(R.string.tree_light_green))
        }
        // Nothing enabled shows tree_no_light.
        if (treeLightsArray.size > 0) {
            val treeLightsDesc: TextView = findViewById(R.id.treeLightsDesc)
            treeLightsDesc.text = treeLightsArray.joinToString()
        } else {
            val treeLightsDesc: TextView = findViewById(R.id.treeLightsDesc)
            treeLightsDesc.text = getString(R.string.tree_no_light)
        }
    }
    /**
     * Single-choice list of treeFunctions with the stored index preselected.
     */
    private fun showTreeFunctionsDialog(selectedFunction: Int) {
        val functions: Array<String> = resources.getStringArray(R.array.treeFunctions)

        // build the dialog
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.tree_function_dialog_title))
                // which is the tapped position and is stored as-is as the Int treeFunction. The
                // summary is refreshed before dismiss, so the row is current once the dialog
                // closes.
                setSingleChoiceItems(functions, selectedFunction) { dialog, which ->

                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    editor.putInt("treeFunction", which)
                    editor.commit()
                    updateTreeFunctionsLayout()

                    dialog.dismiss()
                }
            }
            .create()
            .show()
    }
    /**
     * Stored values 0 to 4 pick the auto label or one of four function labels. Any other value
     * leaves the row text as it was, so treeFunctions should not offer more than five entries
     * unless cases are added here.
     */
    private fun updateTreeFunctionsLayout() {
        when (getPreferences()!!.getInt("treeFunction", treeFunctionDefault)) {
            0 -> {
                val treeFunctionsDesc: TextView = findViewById(R.id.treeFunctionsDesc)
                treeFunctionsDesc.text = getString(R.string.tree_function_auto)
            }
            1 -> {
                val treeFunctionsDesc: TextView = findViewById(R.id.treeFunctionsDesc)
                treeFunctionsDesc.text = getString(R.string.tree_function_1)
            }
            2 -> {
                val treeFunctionsDesc: TextView = findViewById(R.id.treeFunctionsDesc)
                treeFunctionsDesc.text = getString(R.string.tree_function_2)
            }
            3 -> {
                val treeFunctionsDesc: TextView = findViewById(R.id.treeFunctionsDesc)
            treeFunctionsDesc.text = getString(R.string.tree_function_3)
            }
            4 -> {
                val treeFunctionsDesc: TextView = findViewById(R.id.treeFunctionsDesc)
                treeFunctionsDesc.text = getString(R.string.tree_function_4)
            }
        }
    }
    /**
     * House counterpart of showTreeLightsDialog. Indexes 0 to 7 map to the houseLight keys in the
     * same colour order as houseColorLights.
     */
    private fun showHouseLightsDialog(selectedPhases: BooleanArray) {
        val phases: Array<String> = resources.getStringArray(R.array.houseColorLights)

        // build the dialog
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.house_light_phase_dialog_title))
                setMultiChoiceItems(phases, selectedPhases) { _, item, check ->
                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    when (item) {
                        0 -> { editor.putBoolean("houseLightWhiteCool", check) }
                        1 -> { editor.putBoolean("houseLightWhiteWarm", check) }
                        2 -> { editor.putBoolean("houseLightAmber", check) }
                        3 -> { editor.putBoolean("houseLightRed", check) }
                        4 -> { editor.putBoolean("houseLightPink", check) }
                        5 -> { editor.putBoolean("houseLightPurple", check) }
                        6 -> { editor.putBoolean("houseLightBlue", check) }
                        7 -> { editor.putBoolean("houseLightGreen", check) }
                    }
                    editor.commit()
                    updateHouseLightLayout()
                }
            }
            .create()
            .show()
    }
    /**
     * Builds the house light summary in fixed colour order. By default only the cool white label
     * appears. The literal fallbacks equal the houseLight defaults in the companion object and
     * must change with them.
     */
    private fun updateHouseLightLayout() {
        val houseLightsArray = arrayListOf<String>()
        if ((getPreferences()!!.getBoolean("houseLightWhiteCool", true))) {
            houseLightsArray.add(getString(R.string.house_light_white_cold))
        }
        if ((getPreferences()!!.getBoolean("houseLightWhiteWarm", false))) {
            houseLightsArray.add(getString(R.string.house_light_white_warm))
        }
        if ((getPreferences()!!.getBoolean("houseLightAmber", false))) {
            houseLightsArray.add(getString(R.string.house_light_amber))
        }
        if ((getPreferences()!!.getBoolean("houseLightRed", false))) {
            houseLightsArray.add(getString(R.string.house_light_red))
        }
        if ((getPreferences()!!.getBoolean("houseLightPink", false))) {
            houseLightsArray.add(getString(R.string.house_light_pink))
        }
        if ((getPreferences()!!.getBoolean("houseLightPurple", false))) {
            houseLightsArray.add(getString(R.string.house_light_purple))
        }
        if ((getPreferences()!!.getBoolean("houseLightBlue", false))) {
            houseLightsArray.add(getString(R.string.house_light_blue))
        }
        if ((getPreferences()!!.getBoolean("houseLightGreen", false))) {
            houseLightsArray.add(getString(R.string.house_light_green))
        }
        // Nothing enabled shows house_no_light.
        if (houseLightsArray.size > 0) {
            val houseLightsDesc: TextView = findViewById(R.id.houseLightsDesc)
            houseLightsDesc.text = houseLightsArray.joinToString()
        } else {
            val houseLightsDesc: TextView = findViewById(R.id.houseLightsDesc)
            houseLightsDesc.text = getString(R.string.house_no_light)
        }
    }
    /**
     * Single-choice list of houseFunctions. Tapping stores the index as houseFunction, refreshes
     * the summary and then dismisses.
     */
    private fun showHouseFunctionsDialog(selectedFunction: Int) {
        val functions: Array<String> = resources.getStringArray(R.array.houseFunctions)

        // build the dialog
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.house_function_dialog_title))
                setSingleChoiceItems(functions, selectedFunction) { dialog, which ->

                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    editor.putInt("houseFunction", which)
                    editor.commit()
                    updateHouseFunctionsLayout()

                    dialog.dismiss()
                }
            }
            .create()
            .show()
    }
    /**
     * Stored values 0 to 4 pick a label, with 0 the auto label. Any other value leaves the
     * previous text in place.
     */
    private fun updateHouseFunctionsLayout() {
        when (getPreferences()!!.getInt("houseFunction", houseFunctionDefault)) {
            0 -> {
                val houseFunctionsDesc: TextView = findViewById(R.id.houseFunctionsDesc)
                houseFunctionsDesc.text = getString(R.string.house_function_auto)
            }
            1 -> {
                val houseFunctionsDesc: TextView = findViewById(R.id.houseFunctionsDesc)
                houseFunctionsDesc.text = getString(R.string.house_function_1)
            }
            2 -> {
                val houseFunctionsDesc: TextView = findViewById(R.id.houseFunctionsDesc)
                houseFunctionsDesc.text = getString(R.string.house_function_2)
            }
            3 -> {
                val houseFunctionsDesc: TextView = findViewById(R.id.houseFunctionsDesc)
                houseFunctionsDesc.text = getString(R.string.house_function_3)
            }
            4 -> {
                val houseFunctionsDesc: TextView = findViewById(R.id.houseFunctionsDesc)
                houseFunctionsDesc.text = getString(R.string.house_function_4)
            }
        }
    }
    /**
     * Multi-choice list over treeDecorations. Indexes 0 to 7 map to the gold, red, pink, purple,
     * blue and green ball keys, then ribbon and candy cane, in that order.
     */
    private fun showTreeDecorationsDialog(selectedPhases: BooleanArray) {
        val phases: Array<String> = resources.getStringArray(R.array.treeDecorations)

        // build the dialog
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.tree_decorations_dialog_title))
                setMultiChoiceItems(phases, selectedPhases) { _, item, check ->
                    val settings = getPreferences()!!
                    val editor = settings.edit()
                    when (item) {
                        0 -> { editor.putBoolean("treeDecorationGoldBall", check) }
                        1 -> { editor.putBoolean("treeDecorationRedBall", check) }
                        2 -> { editor.putBoolean("treeDecorationPinkBall", check) }
                        3 -> { editor.putBoolean("treeDecorationPurpleBall", check) }
                        4 -> { editor.putBoolean("treeDecorationBlueBall", check) }
                        5 -> { editor.putBoolean("treeDecorationGreenBall", check) }
                        6 -> { editor.putBoolean("treeDecorationRibbon", check) }
                        7 -> { editor.putBoolean("treeDecorationCandyCane", check) }
                    }
                    editor.commit()
                    // Rebuilds the summary after every tick so it tracks the dialog live.
                    updateTreeDecorationsLayout()
                }
            }
            .create()
            .show()
    }
    /**
     * Unlike the other summaries, this one reads its fallbacks from the companion constants, so
     * changing a decoration default changes both the summary and the dialog's first ticks
     * together.
     */
    private fun updateTreeDecorationsLayout() {
        val treeDecorationsArray = arrayListOf<String>()
        if ((getPreferences()!!.getBoolean("treeDecorationGoldBall", treeDecorationGoldBallDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_gold_ball))
        }
        if ((getPreferences()!!.getBoolean("treeDecorationRedBall", treeDecorationRedBallDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_red_ball))
        }
        if ((getPreferences()!!.getBoolean("treeDecorationPinkBall", treeDecorationPinkBallDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_pink_ball))
        }
        if ((getPreferences()!!.getBoolean("treeDecorationPurpleBall", treeDecorationPurpleBallDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_purple_ball))
        }
        if ((getPreferences()!!.getBoolean("treeDecorationBlueBall", treeDecorationBlueBallDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_blue_ball))
        }
        if ((getPreferences()!!.getBoolean("treeDecorationGreenBall", treeDecorationGreenBallDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_green_ball))
        }
        if ((getPreferences()!!.getBoolean("treeDecorationRibbon", treeDecorationRibbonDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_ribbon))
        }
        if ((getPreferences()!!.getBoolean("treeDecorationCandyCane", treeDecorationCandyCaneDefault))) {
            treeDecorationsArray.add(getString(R.string.tree_decoration_candy_cane))
        }
        // With defaults only, the red ball, ribbon and candy cane labels are joined. With nothing
        // enabled, tree_no_decorations is shown.
        if (treeDecorationsArray.size > 0) {
            val treeDecorationsDesc: TextView = findViewById(R.id.treeDecorationsDesc)
            treeDecorationsDesc.text = treeDecorationsArray.joinToString()
        } else {
            val treeDecorationsDesc: TextView = findViewById(R.id.treeDecorationsDesc)
            treeDecorationsDesc.text = getString(R.string.tree_no_decorations)
        }
    }

    /**
     * Fallback values used whenever a key has never been written. They are read by the click
     * listeners that seed each dialog, by the switches, by the function and decoration summaries,
     * and by the pan type parse.
     */
    companion object {
        const val treeOnDayDefault = false
        const val treeOnNightDefault = true
        const val treeOnSunsetDefault = true
        const val houseOnDayDefault = false
        const val houseOnNightDefault = true
        const val houseOnSunsetDefault = true
        const val treeLightWhiteCoolDefault = false
        const val treeLightWhiteWarmDefault = false
        const val treeLightAmberDefault = false
        const val treeLightRedDefault = true
        const val treeLightPinkDefault = false
        const val treeLightPurpleDefault = false
        const val treeLightBlueDefault = true
        const val treeLightGreenDefault = true
        /**
         * 0 is the value updateTreeFunctionsLayout shows as the auto label, and it is the first
         * item preselected in the tree functions dialog.
         */
        const val treeFunctionDefault = 0
        const val treeDecorationGoldBallDefault = false
        const val treeDecorationRedBallDefault = true
        const val treeDecorationPinkBallDefault = false
        const val treeDecorationPurpleBallDefault = false
        const val treeDecorationBlueBallDefault = false
        const val treeDecorationGreenBallDefault = false
        const val treeDecorationRibbonDefault = true
        const val treeDecorationCandyCaneDefault = true
        /**
         * Cool white is the only house light on by default, so a fresh install shows a single
         * colour in the house lights row.
         */
        const val houseLightWhiteCoolDefault = true
        const val houseLightWhiteWarmDefault = false
        const val houseLightAmberDefault = false
        const val houseLightRedDefault = false
        const val houseLightPinkDefault = false
        const val houseLightPurpleDefault = false
        const val houseLightBlueDefault = false
        const val houseLightGreenDefault = false
        /**
         * Same meaning as treeFunctionDefault: position 0, shown as the house auto label.
         */
        const val houseFunctionDefault = 0
        const val showSunDefault = true
        const val showSunbeamsDefault = true
        const val showFireplaceSmokeDefault = true
        const val showFallingStarsDefault = true
        /**
         * Named without the Default suffix but plays the same role, as the getBoolean fallback for
         * the "high_quality" key.
         */
        const val high_quality = true
        /**
         * A String, not an Int, because panType is stored as text and passed through
         * Integer.parseInt before it indexes pantype_label.
         */
        const val panTypeDefault = "2"

    }
}
