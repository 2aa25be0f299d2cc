package network;

/**
 * The name most screens use for ApiClient.
 */
public class ApiHelper extends ApiClient {
}
