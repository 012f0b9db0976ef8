package com.galteria.hurricanetracker.lu.network

import com.galteria.hurricanetracker.lu.network.dto.DataRequestDto
import com.galteria.hurricanetracker.lu.network.dto.LoginRequestDto
import com.galteria.hurricanetracker.lu.network.dto.LoginResponseDto

/**
 * The SDK's calls to its backend. Both are asynchronous: the callback gets either the answer or
 * the exception that prevented it.
 */
interface HttpClient {
    fun login(loginRequest: LoginRequestDto, callback: (LoginResponseDto?, Exception?) -> Unit)

    /**
     * The callback gets the response body on a 2xx answer, and the error otherwise.
     */
    fun uploadData(dataRequest: DataRequestDto, callback: (String?, Exception?) -> Unit)
}
