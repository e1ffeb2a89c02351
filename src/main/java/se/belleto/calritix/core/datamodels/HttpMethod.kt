/*
 * These are the request methods a Link carries, and a Link's default is GET.
 */
package se.belleto.calritix.core.datamodels

enum class HttpMethod { GET, POST, PUT, PATCH, DELETE }
