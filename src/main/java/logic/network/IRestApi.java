/*
 * Declares the Retrofit calls to the payment backend. Each takes the whole endpoint address as an
 * unescaped path value that replaces the relative URL.
 */
package logic.network;

import data.model.payments.CheckPaymentInput;
import data.model.payments.CheckPaymentRs;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IRestApi {

    @POST("{fullUrl}")
    Call<CheckPaymentRs> checkPayment(@Path(value = "fullUrl", encoded = true) String fullUrl, @Body CheckPaymentInput paymentData);

    @GET("{fullUrl}")
    Call<Long> getTimeMillis(@Path(value = "fullUrl", encoded = true) String fullUrl);
}
