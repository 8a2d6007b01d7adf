package com.evrorex.edzter.trendingclips

import android.content.ContentValues
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import api.ApiClient2
import app.database.MagazineDatabase
import app.databinding.GetStartedClipsBinding
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.CreateNicknameProfileResponse
import com.evrorex.edzter.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Clip profile setup, opened by the clip screens (request 124 and the profile's login/register
 * requests) when the signed-in user has no nickname yet; with a nickname it edits the bio.
 * A saved profile stores the nickname in the user's details and answers result 125, which the
 * callers take as "profile ready, carry on" (like, follow, post or reload).
 */
class GetStartedClipsActivity : AppCompatActivity() {

    companion object {
        const val RESULT_PROFILE_READY = 125
        /**
         * 3 to 30 letters, digits, underscores or dots; "abc_1" passes, while "ab" and "a b" fail.
         */
        private val NICKNAME = Regex("^[A-Za-z0-9_.]{3,30}$")
    }

    private lateinit var binding: GetStartedClipsBinding
    private lateinit var database: MagazineDatabase
    private var existingNickname: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GetStartedClipsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        database = MagazineDatabase(this)
        database.open()
        // With no stored user details there is no nickname, so the screen creates a profile.
        existingNickname = database.getUserDetails()?.getNickName() ?: ""
        if (existingNickname.isNotEmpty()) {
            binding.editProfileText.visibility = View.VISIBLE
            binding.nickNameInput.setText(existingNickname)
            // Once a nickname is set it cannot be changed here; only the bio is sent.
            binding.nickNameInput.isEnabled = false
        }
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.saveButton.setOnClickListener { saveProfile() }
    }

    private fun saveProfile() {
        // Trimmed first, so surrounding spaces do not fail the check.
        val nickname = binding.nickNameInput.text.toString().trim()
        val bio = binding.bioInput.text.toString().trim()
        // This check also runs in edit mode, on the stored nickname shown in the field.
        if (!NICKNAME.matches(nickname)) {
            binding.nickNameContainText.visibility = View.VISIBLE
            return
        }
        binding.nickNameContainText.visibility = View.GONE
        binding.progressLayout.visibility = View.VISIBLE
        val userDetails = database.getUserDetails()
        val token = AppPreferences.getInstance(this).getAuthToken(this)
        val text = "text/plain".toMediaTypeOrNull()
        // Missing user details send an empty uid.
        val uid = (userDetails?.getUuID() ?: "").toRequestBody(text)
        val os = "android".toRequestBody(text)
        // An empty locale language is sent as "en".
        val lang = (java.util.Locale.getDefault().language.ifEmpty { "en" }).toRequestBody(text)
        lifecycleScope.launch {
            // Any exception during the request gives null, which is shown as the connection
            // message.
            val response: CreateNicknameProfileResponse? = withContext(Dispatchers.IO) {
                try {
                    val api = ApiClient2().getApi()
                    // Edit mode sends only the bio. When creating, the endpoint depends on whether
                    // a bio was typed; the last one takes the bio before the uid.
                    val call = if (existingNickname.isNotEmpty()) {
                        api.editProfileWithbio(token, uid, os, bio.toRequestBody(text), lang)
                    } else if (bio.isEmpty()) {
                        api.createNickNameWithoutBioAndImage(token, uid, os, nickname.toRequestBody(text), lang)
                    } else {
                        api.createNickNameWithoutImage(token, bio.toRequestBody(text), uid, os, nickname.toRequestBody(text), lang)
                    }
                    // A non-2xx response has a null body, which takes the failure branch.
                    call.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            binding.progressLayout.visibility = View.GONE
            // "Success" is matched ignoring case.
            if (response != null && response.status.equals("Success", true)) {
                val values = ContentValues()
                // The server's nickname is stored when it returns one; otherwise the typed one is
                // kept.
                values.put("nick_name", if (response.Nickname.isNotEmpty()) response.Nickname else nickname)
                database.saveUserDetails(values)
                // The result is set before finish so callers see 125 and carry on.
                setResult(RESULT_PROFILE_READY)
                finish()
                overridePendingTransition(R.anim.enter, R.anim.exit)
            } else {
                // The server's reason is shown when present; otherwise the internet message.
                val reason = response?.Failure_Reason?.takeIf { it.isNotEmpty() }
                    ?: resources.getString(R.string.please_check_your_internet)
                binding.messageText.text = reason
                binding.messageText.visibility = View.VISIBLE
                Toast.makeText(this@GetStartedClipsActivity, reason, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        // This is set explicitly so callers do not treat going back as a ready profile.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }
}
