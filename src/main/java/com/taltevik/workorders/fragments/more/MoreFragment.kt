/*
 * Builds the "More" menu screen: the app version, the signed-in account name and organization,
 * navigation to hauling, crop inventory and settings screens, and a confirmed logout. The version
 * and click listeners are set once per view in onViewCreated. Crop inventory visibility and user
 * info are refreshed in onResume. The organization name arrives through an asynchronous Retrofit
 * call whose callback writes to the binding only if the view still exists. Logout resets
 * analytics, signs the account out and posts a LogoutEvent on the application bus so that other
 * components can react.
 */
package com.taltevik.workorders.fragments.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taltevik.workorders.GranularApplication
import com.taltevik.workorders.R
import com.taltevik.workorders.activities.CropHaulingSummaryActivity
import com.taltevik.workorders.activities.CropInventoryBalancesActivity
import com.taltevik.workorders.activities.SettingsActivity
import com.taltevik.workorders.activities.main.AccountUsecase
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.data.model.UsersResponse
import com.taltevik.workorders.databinding.FragmentMoreBinding
import com.taltevik.workorders.dialog.GranularDialog
import com.taltevik.workorders.events.LogoutEvent
import com.taltevik.workorders.fragments.BaseFragment
import com.taltevik.workorders.networking.response.StandardResponse
import com.taltevik.workorders.networking.services.DownloadService
import com.taltevik.workorders.requests.NetworkServiceFactory
import com.taltevik.workorders.utils.AccountUtils
import com.taltevik.workorders.utils.UserPermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MoreFragment : BaseFragment() {

    /**
     * Nullable backing field, visible inside the module; the getter below throws when used outside
     * the view's lifetime.
     */
    internal var _fragmentBinding: FragmentMoreBinding? = null
    private val fragmentBinding: FragmentMoreBinding
        get() = _fragmentBinding ?: throw Throwable("Tried to use fragmentBinding before onCreateView")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View {
        _fragmentBinding = FragmentMoreBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpVersion()
        setUpClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _fragmentBinding = null
    }

    /**
     * Runs on each resume, so permission-based visibility and the account details are current
     * whenever the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setUpCropInventory()
        setUpUserInfo()
    }

    private fun setUpCropInventory() {
        // The entry and both of its dividers are toggled together; GONE also removes their space,
        // so no stray dividers remain for other roles.
        val adminOrManager = UserPermissions.isAdminOrManager(context)
        listOf(
            fragmentBinding.cropInventoryDividerAbove,
            fragmentBinding.cropInventoryBalances,
            fragmentBinding.cropInventoryDividerBelow,
        ).forEach { it.visibility =
            if (adminOrManager)  View.VISIBLE else View.GONE
        }
    }

    private fun setUpClickListeners() {
        fragmentBinding.hauling.setOnClickListener {
            startActivity(Intent(requireActivity(), CropHaulingSummaryActivity::class.java))
        }
        fragmentBinding.cropInventoryBalances.setOnClickListener {
            startActivity(Intent(requireActivity(), CropInventoryBalancesActivity::class.java))
        }
        fragmentBinding.settings.setOnClickListener {
            startActivity(Intent(requireActivity(), SettingsActivity::class.java))
        }
        fragmentBinding.logout.setOnClickListener {
            // Only the Yes button triggers logOut; the No button has no click action attached
            // here.
            GranularDialog
                .build {
                    setMessage(R.string.logout_of_granular_dlg)
                    positiveButton = button {
                        text = R.string.yes
                        onClick = { _, _ ->
                            logOut()
                        }
                    }
                    negativeButton = button { text = R.string.no }
                }
                .show(requireActivity())
        }
    }

    private fun setUpVersion() {
        // The displayed version text is built from fixed values, which gives "3.22.18 (976)".
        val versionCode = 976
        val versionName = "3.22.18"
        val currentVersion = "$versionName ($versionCode)"
        fragmentBinding.currentVersion.text = currentVersion
    }

    private fun setUpUserInfo() {

        val user = AccountUtils.getAccountName(activity)
        // This placeholder is shown until a matching user in the response supplies the
        // organization name.
        var companyName = "N/A"

        val application = (requireContext().applicationContext as GranularApplication)
        val downloadService = NetworkServiceFactory.createService(application, DownloadService::class.java)
        val usersEndpoint = downloadService.getUsers()

        // enqueue returns immediately, and on Android, Retrofit delivers these callbacks on the
        // main thread, so the views may be updated directly inside them.
        usersEndpoint.enqueue(object : Callback<StandardResponse<List<UsersResponse>>> {
            override fun onResponse(
                call: Call<StandardResponse<List<UsersResponse>>>,
                response: Response<StandardResponse<List<UsersResponse>>>
            ) {
                // An unsuccessful response or a missing data list is passed to onFailure only for
                // logging: status 200 with null data is logged as an empty response, and any other
                // status is logged with its code. Execution then continues below, where a null
                // list makes the loop do nothing.
                if (!response.isSuccessful || response.code() != 200 || response.body()?.data == null) {
                    when (response.code()) {
                        200 -> onFailure(call, Error("Received empty response"))
                        else -> onFailure(
                            call,
                            Error("Received non-200 status code: ${response.code()})")
                        )
                    }
                }

                val usersResponse: List<UsersResponse>? = response.body()?.data

                // Every entry whose contact_email equals the account name overwrites the text, so
                // with duplicates the last match wins; the safe call skips the update if the view
                // was destroyed before the response arrived.
                usersResponse?.forEach {
                    if (it.contact_email == user) {
                        companyName = it.organization.name
                        _fragmentBinding?.operationName?.text = companyName
                    }
                }
            }

            override fun onFailure(call: Call<StandardResponse<List<UsersResponse>>>, t: Throwable) {
                Timber.e(t, "API Failure: /api/gffo/users, error: ${t.message ?: ""}")
            }
        })

        // These lines run before the response arrives, so the operation name first shows "N/A" and
        // is replaced only by the callback.
        fragmentBinding.username.text = user
        fragmentBinding.operationName.text = companyName
    }


    internal fun logOut() {
        val application = (requireContext().applicationContext as GranularApplication)
        // The order is fixed: analytics is reset, then the account is signed out, and only then is
        // LogoutEvent posted to subscribers.
        val bus = application.appComponent.bus()
        GranularAnalytics.reset()
        AccountUsecase(context).signOut()
        bus.post(LogoutEvent())
    }
}
