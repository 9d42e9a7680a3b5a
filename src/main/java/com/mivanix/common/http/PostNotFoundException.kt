package com.mivanix.common.http

import com.mivanix.common.models.ServerError

/**
 * This error gets thrown when the user does an action on a post that isn't on the server.
 */
class PostNotFoundException internal constructor(error: ServerError): NotFoundException(error)
