/*
 * Names four HTTP outcomes: success, not found, not acceptable, unauthorized.
 */
package Service;

public enum APIResponse {
    HTTP_OK,
    HTTP_NOT_FOUND,
    HTTP_NOT_ACCEPTABLE,
    HTTP_UNAUTHORIZED
}
