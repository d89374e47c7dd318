/*
 * Turns the error body of an unsuccessful Retrofit response into an APIError. It borrows the
 * response-body converter of the client built for the app's domain. If conversion throws
 * IOException, an empty APIError is returned.
 */
package kal.FlightInfo.common.util;

import java.io.IOException;
import java.lang.annotation.Annotation;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.entities.APIError;
import kal.FlightInfo.network.APIClient;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    public static APIError parseError(Response<?> response) {
        // The trailing slash is added because Retrofit requires its base URL to end with "/".
        String strSvrUrl = String.format("%s/", KoreanAirApp.getAppContext().getResources().getString(R.string.url_domain));
        Converter<ResponseBody, APIError> converter = APIClient.getClient(KoreanAirApp.getAppContext(), strSvrUrl).responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new APIError();
        }

        return error;
    }
}
